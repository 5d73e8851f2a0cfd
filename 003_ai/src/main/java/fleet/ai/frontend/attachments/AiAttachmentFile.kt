/*
 * Wraps a file address as an AI chat attachment and derives its popup, fold, gray, tooltip and
 * markdown-link texts once, at construction. The relative path defaults to a lookup without the
 * workspace endpoint, but name() does a fresh lookup with it on every call. toContextEntry runs
 * inside a shared change scope, so attaching the same file twice yields one database entity.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.entity
import fleet.ai.common.ext.ellipsise
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.api.FileAddress
import fleet.api.name
import fleet.common.fs.RelativePath
import fleet.common.fs.relativePath
import fleet.compose.theme.ThemeKey
import fleet.frontend.fsd.fileIcon
import fleet.kernel.SharedChangeScope

class AiAttachmentFile(
  private val fileAddress: FileAddress,
  private val relativePath: RelativePath? = fileAddress.relativePath(useWorkspaceEndpoint = false),
  override val popupIconKey: ThemeKey<String>? = fileAddress.fileIcon(),
  override val popupText: String = fileAddress.name,
) : AiAttachment {
  override val key: FileAddress
    get() = fileAddress
  override val foldText = popupText
  /**
   * Falls back to the bare file name when no relative path resolves.
   */
  override val grayText: String = relativePath?.joinToString() ?: fileAddress.name
  override val markdownLink = InlineLinkInfo.encodeToMarkdown(fileAddress)
  override val tooltipText = fileAddress.path.joinToString()

  // Reuses the entity already registered for this file, otherwise creates one.
  override fun SharedChangeScope.toContextEntry(): AiContextEntryEntity? {
    return entity(AiFileContextEntryEntity.FileAddressAttr, fileAddress)
           ?: AiFileContextEntryEntity.new {
             it[AiFileContextEntryEntity.FileAddressAttr] = fileAddress
           }
  }

  override fun name(): String {
    // Falls back to the path's last name when the file has no workspace-relative path.
    val relativePathToFile = fileAddress.relativePath(useWorkspaceEndpoint = true)?.joinToString(true)
    return if (relativePathToFile != null) {
      "file content $relativePathToFile"
    }
    else {
      "file content ${fileAddress.path.name}"
    }
  }

  /**
   * Null when no relative path was resolved, so such files show no progress text.
   */
  override val contentFetchingProgressText: String?
    get() = relativePath?.let {
      "Retrieving File ${it.joinToString()}".ellipsise()
    }
}
