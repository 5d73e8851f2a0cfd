package fleet.ai.frontend.functions

import fleet.ai.frontend.AiActionIds
import fleet.api.FileAddress
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.frontend.ui.gotoPanel.GotoFileItem
import fleet.frontend.ui.gotoPanel.getRecentAndWorkspaceFiles

const val ChatCreateActionButtonToolName = "ai-execute-action"

internal fun getActionSchema(): String {
  // The schema is the action ids joined with joinToString's default ", " separator.
  return availableActions().keys.joinToString()
}

internal suspend fun findFileByQuery(query: String): GotoFileItem.FileItem? {
  // Only the first match is used; null when the query finds no file.
  return getRecentAndWorkspaceFiles(query, 1).firstOrNull()
}

private suspend fun openFile(fileAddress: FileAddress) {
  // Opens as a regular, focused editor rather than a preview, in the last focused window.
  navigate(fileAddress, showOpts = ShowOpts(requestFocus = true, preview = false, window = lastFocusedWindow()))
}

suspend fun openFileBySearchQuery(file: GotoFileItem.FileItem) {
  openFile(file.fileAddress)
}

fun availableActions(): Map<String, String> {
  return mapOf(AiActionIds.openFileBySearchQuery.id to "Open file")
}
