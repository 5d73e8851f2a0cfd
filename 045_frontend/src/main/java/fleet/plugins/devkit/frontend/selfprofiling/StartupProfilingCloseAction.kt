/*
 * Confirm handler that closes the dialog whatever the action context holds.
 */
package fleet.plugins.devkit.frontend.selfprofiling

import fleet.frontend.layout.ConfirmDialogCommand
import elnovia.model.ActionContext

val startupProfilingCloseAction: suspend ActionContext.() -> ConfirmDialogCommand = {
    ConfirmDialogCommand.CLOSE
}
