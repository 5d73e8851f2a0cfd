/*
 * Supplies focus data for one tree item: when invoked, it records the item's file as the focused
 * context file.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.FileAddress
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.core.FocusDataContext

/**
 * Exposes the file of the item under the cursor as focus data.
 */
internal class CursorFileFocus (private val opts: TreeItemOpts, private val file: FileAddress) : (FocusDataContext) -> Unit {
    override fun invoke(focusData: FocusDataContext) {
        // Items without the cursor add nothing, so only the cursor item's file reaches the files
        // key.
        if (opts.isCursor) focusData.put(FleetDataKeys.files,
            listOf(ContextFile(file, ContextFileType.File)))
    }
}
