package fleet.plugins.textmate.frontend

import elnovia.model.ActionId
import elnovia.model.ActionRegistrar
import elnovia.model.CommonDataKeys
import kotlinx.coroutines.launch

/** The action that opens the folder of the user's own TextMate bundles, `~/.fleet/textmate`, creating it first. */
internal fun textmateLoad5(registrar: ActionRegistrar) {
  registrar.action(ActionId("textmate.open-bundles-folder"), "Open TextMate Bundles Folder") {
    val fileManager = required(CommonDataKeys.fileManagerActionDataKey)
    callback {
      coroutineScope.launch { openTmBundlesFolder(this@callback, fileManager) }
    }
  }
}
