/*
 * Attaches a folder as AI context. Only the folder's path is sent, described with an encoded
 * folder link, and not its contents. presentationName renders the folder as a markdown link.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import fleet.ai.common.contextForDescribedContent
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.api.FileAddress
import fleet.kernel.DurableEntityType

data class AiFolderEntryEntity(override val eid: EID) : AiContextEntryEntity(eid) {
  val fileAddress: FileAddress by FileAddressAttr

  override suspend fun context(availableTokens: Int): String? {
    val builder = StringBuilder()
    builder.contextForDescribedContent(
      description = "Full folder path for ${InlineLinkInfo.encodeFolder(fileAddress)}",
      content = fileAddress.path.joinToString()
    )
    return builder.toString()
  }

  override fun presentationName(): String {
    return "Folder: " + InlineLinkInfo.encodeToMarkdown(fileAddress)
  }

  companion object : DurableEntityType<AiFolderEntryEntity>(AiFolderEntryEntity::class, 1, ::AiFolderEntryEntity) {
    /**
     * UNIQUE indexing allows at most one folder entity per address.
     */
    val FileAddressAttr: Attributes<AiFolderEntryEntity>.Required<FileAddress> =
      requiredValue("fileAddress", FileAddress.serializer(), Indexing.UNIQUE)
  }
}
