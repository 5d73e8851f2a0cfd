// Stand-in for the host's smart mode: its state, as the open workspace has it.
package fleet.common.smartMode

import fleet.common.currentWorkspace

/** RUNNING while the open workspace is in smart mode, else OFF (the stand-in starts and stops at once). */
fun smartModeState(): SmartModeState = if (currentWorkspace()?.smartModeEnabled == true) SmartModeState.RUNNING else SmartModeState.OFF

/** Whether the user can turn smart mode on from [state]. */
fun canSmartModeBeTurnedOn(state: SmartModeState): Boolean = state == SmartModeState.OFF
