/*
 * Registers how file context entries are rendered and navigated, and builds file attachment
 * suggestions for a typed prefix. The renderer shows the file name, with the relative path as
 * secondary text or the full path if none resolves. findFilesAttachments keeps recent and
 * workspace files whose name starts with the prefix, ignoring case, and then caps the count. For
 * example, a limit of 5 requests 10 candidates and keeps at most 5 matches, so fewer come back if
 * fewer match.
 */
@file:JvmName("AiAttachmentFileKt")

package fleet.ai.frontend.attachments

import fleet.ai.frontend.api.internal.AiContextEntry
import fleet.ai.frontend.api.internal.contextEntryNavigator
import fleet.ai.frontend.api.internal.contextEntryRenderer
import fleet.api.location
import fleet.common.fs.relativePath
import fleet.frontend.fsd.fileIcon
import fleet.frontend.navigation.fileViewId
import fleet.frontend.navigation.toFileViewLocation
import fleet.frontend.ui.gotoPanel.GotoFileItem
import fleet.frontend.ui.gotoPanel.getRecentAndWorkspaceFiles
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation
import fleet.api.name

fun ContributionScope.fileEntryRenderer() {
  contextEntryRenderer(AiFileContextEntryEntity) { entry ->
    AiContextEntry(
      entry.fileAddress.name,
      entry.fileAddress.relativePath(useWorkspaceEndpoint = false)?.joinToString() ?: entry.fileAddress.path.joinToString(),
      iconKey = entry.fileAddress.fileIcon(),
    )
  }
}

fun ContributionScope.fileEntryNavigator() {
  contextEntryNavigator(AiFileContextEntryEntity) { entry ->
    entry.fileAddress.location().toFileViewLocation()?.let { ViewLocation(fileViewId, it) }
  }
}

// Fetches twice the limit so that enough files remain after filtering by prefix.
suspend fun findFilesAttachments(prefixText: String, limit: Int): List<AiAttachment> = getRecentAndWorkspaceFiles(prefixText, 2 * limit)
  .filter { it.fileName.startsWith(prefixText, ignoreCase = true) }
  .take(limit)
  .toAttachments()


/**
 * Reuses each search item's relative path and displayed file name rather than recomputing them
 * from the address.
 */
private fun List<GotoFileItem.FileItem>.toAttachments(): List<AiAttachment> = map {
  AiAttachmentFile(
    fileAddress = it.fileAddress,
    relativePath = it.relativePath,
    popupIconKey = it.fileAddress.fileIcon(),
    popupText = it.fileName
  )
}
