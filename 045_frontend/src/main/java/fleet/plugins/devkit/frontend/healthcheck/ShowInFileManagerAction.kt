/*
 * Click handler that asks the platform to reveal one file in the system file manager.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.FileAddress
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

/**
 * An action to show a file in the file manager.
 */
internal class ShowInFileManagerAction(private val file: FileAddress): (HandlerScope) -> Unit {
    override fun invoke(link: HandlerScope) {
        // Puts the file into the action context under FleetDataKeys.files before firing the
        // ShowInFileManager trigger on that context.
        link.actionContext.put(
                FleetDataKeys.files,
                listOf(ContextFile(file, ContextFileType.File)),
                FleetDataKeys.files).performAction(CommonTrigger.ShowInFileManager)
    }
}
