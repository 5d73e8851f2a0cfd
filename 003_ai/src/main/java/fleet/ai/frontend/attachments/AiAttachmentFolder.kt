/*
 * Represents a folder as an AI chat attachment and registers how folder context entries are
 * rendered and navigated. It follows the file attachment's pattern, but with a fixed folder icon
 * and a folder-specific markdown link. Its default relative path is resolved with the workspace
 * endpoint. As with files, toContextEntry looks up a folder entity by address before creating one,
 * so each address maps to a single entity. The renderer and navigator read only the entity's
 * stored address, so they work for entries restored without the attachment object.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.entity
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.api.FileAddress
import fleet.api.name
import fleet.common.fs.RelativePath
import fleet.common.fs.relativePath
import fleet.compose.theme.ThemeKey
import fleet.frontend.icons.IconKeys
import fleet.kernel.SharedChangeScope
import fleet.ai.frontend.api.internal.AiContextEntry
import fleet.ai.frontend.api.internal.contextEntryNavigator
import fleet.ai.frontend.api.internal.contextEntryRenderer
import fleet.api.location
import fleet.frontend.fsd.fileIcon
import fleet.frontend.navigation.fileViewId
import fleet.frontend.navigation.toFileViewLocation
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation

class AiAttachmentFolder(
  private val fileAddress: FileAddress,
  private val relativePath: RelativePath? = fileAddress.relativePath(useWorkspaceEndpoint = true),
) : AiAttachment {
  override val popupIconKey: ThemeKey<String> = IconKeys.folder
  override val popupText: String = fileAddress.name
  override val foldText: String = popupText
  override val tooltipText: String = fileAddress.path.joinToString()
  override val markdownLink: String = InlineLinkInfo.encodeFolder(fileAddress)
  /**
   * If the caller passed null, this retries the workspace-relative lookup and uses an empty string
   * when that also fails.
   */
  override val grayText: String = relativePath?.joinToString(true)
                                  ?: fileAddress.relativePath(useWorkspaceEndpoint = true)?.joinToString(true)
                                  ?: ""

  // Reuses the entity already registered for this folder, otherwise creates one.
  override fun SharedChangeScope.toContextEntry(): AiContextEntryEntity? {
    return entity(AiFolderEntryEntity.FileAddressAttr, fileAddress)
           ?: AiFolderEntryEntity.new {
             it[AiFolderEntryEntity.FileAddressAttr] = fileAddress
           }
  }

  override val key: FileAddress = fileAddress

  /**
   * Returns just the folder name, unlike files, which return a "file content" label with their
   * path.
   */
  override fun name(): String = foldText
}

/** Registers the renderer for folder context entries */
fun ContributionScope.folderEntryRenderer() {
  contextEntryRenderer(AiFolderEntryEntity) { context ->
    val name = context.fileAddress.name
    // The tooltip uses the lookup without the workspace endpoint, unlike grayText, and falls back
    // to the full path.
    val pathName = context.fileAddress.relativePath(false)?.joinToString() ?: context.fileAddress.path.joinToString()
    
    AiContextEntry(
      name = name,
      tooltipText = pathName,
      iconKey = fileIcon(context.fileAddress),
    )
  }
}

fun ContributionScope.folderEntryNavigator() {
  contextEntryNavigator(AiFolderEntryEntity) { entry ->
    val fileViewLocation = entry.fileAddress.location().toFileViewLocation()

    // Without a file view location the navigator returns null, so the entry cannot be opened.
    if (fileViewLocation != null) {
      ViewLocation(fileViewId, fileViewLocation)
    }
    else {
      null
    }
  }
}
