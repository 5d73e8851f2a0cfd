/*
 * Click handler that runs the workspace tree's show-in-files action for one file address. On each
 * click it builds a handler scope from the collector, marked with a mouse-event initiator. It adds
 * the file to that scope's action context as a single unknown-type context file, then performs the
 * action by its id.
 */
package fleet.frontend.navigationBar

import androidx.compose.ui.input.pointer.PointerInputChange
import fleet.api.FileAddress
import fleet.compose.theme.components.modifiers.ClickHandlerScope
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.filetree.WorkspaceTreeActionId
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import kotlin.jvm.internal.Lambda
import kotlin.collections.listOf
import elnovia.model.performAction
import elnovia.ui.core.ActionContextCollector
import elnovia.ui.core.Initiator
import elnovia.ui.events.HandlerScope

internal class NavigationBarShowInFilesClickHandler(private val actionContextCollector: ActionContextCollector, private val fileAddrAtIndex: FileAddress) : Function2<ClickHandlerScope, PointerInputChange, Unit>, Lambda<Unit>(2) {

  override fun invoke(clickHandlerScope: ClickHandlerScope, event: PointerInputChange): Unit = run {
    performAction(HandlerScope(actionContextCollector, Initiator.MouseEvent).actionContext.put(FleetDataKeys.files, listOf(ContextFile(fileAddrAtIndex, ContextFileType.Unknown)), 0),
                  WorkspaceTreeActionId.ShowInFiles.id)
  }
}
