/*
 * Builds a fixed set of console messages printed by the Node inspector.
 */
package fleet.plugins.javacript.workspace

internal fun createDebugStrings(): Set<String> = run {
  setOf(
    "For help, see: https://nodejs.org/en/docs/inspector",
    "Debugger attached.",
    "Waiting for the debugger to disconnect...",
  )
}
