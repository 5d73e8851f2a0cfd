/*
 * Persists one full-text search hit as a chat context entry: the file address, a preview of the
 * matching line and its offset. context sends the preview as line content for that address, while
 * presentationName turns the address and offset into a Markdown link.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import fleet.ai.common.contextForFile
import fleet.ai.frontend.api.FileContextContent
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.api.FileAddress
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

internal data class AiFtsContextEntryEntity(override val eid: EID) : AiContextEntryEntity(eid) {
  companion object : DurableEntityType<AiFtsContextEntryEntity>(AiFtsContextEntryEntity::class, ::AiFtsContextEntryEntity) {
    val AddressAttr = requiredValue("address", FileAddress.serializer(), Indexing.INDEXED)
    val LinePreviewAttr = requiredValue("linePreview", String.serializer())
    val OffsetAttr = requiredValue("offset", Long.serializer())
  }

  val address: FileAddress by AddressAttr
  val linePreview: String by LinePreviewAttr
  val offset: Long by OffsetAttr

  override suspend fun context(availableTokens: Int): String {
    // contextForFile runs with this builder as its receiver, so whatever it writes there becomes
    // the returned text.
    val doc = StringBuilder().apply {
      contextForFile(address, FileContextContent.Lines(linePreview))
    }.toString()

    return doc
  }

  override fun presentationName(): String {
    return "Lines from ${InlineLinkInfo.encodeToMarkdown(address, offset = offset)}"
  }
}
