/*
 * Creates an OpenSmartModeDialogEntity in a change. The entity is pointed at a workspace root's
 * directory address and holds a new, uncompleted CompletableDeferred.
 */
package fleet.plugins.smartMode.frontend.impl

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.fs.SharedWorkspaceRootEntity
import kotlinx.coroutines.CompletableDeferred

internal object OpenSmartModeDialogFactory : (ChangeScope) -> OpenSmartModeDialogEntity? {
  override fun invoke(dialogRenderer: ChangeScope): OpenSmartModeDialogEntity? {
    // the dialog targets the first workspace root; no root means no dialog
    return SharedWorkspaceRootEntity.all().firstOrNull()?.let { rootEntity ->
      dialogRenderer.new(OpenSmartModeDialogEntity) {
        it[OpenSmartModeDialogEntity.FileAddressAttr] = rootEntity.dirAddress
        // Each call creates its own deferred, so separate dialog entities do not share one.
        it[OpenSmartModeDialogEntity.DeferredAttr] = CompletableDeferred()
      }
    }
  }
}
