/*
 * Pairs the alert dialog action chosen with a suspend callback to run.
 */
package fleet.ai.frontend.api.internal

import elnovia.ui.components.AlertDialogActionType

class RejectChangesResult(val result: AlertDialogActionType, val callback: suspend () -> Unit)
