/*
 * Represents a file attached as AI context, with one entity per file address. context opens the
 * file's text document and renders its full text through contextForFile. presentationName shows
 * the file as a markdown link.
 */
package fleet.ai.frontend.attachments

import andel.text.charSequence
import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import fleet.ai.common.contextForFile
import fleet.ai.frontend.api.FileContextContent
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.api.FileAddress
import fleet.frontend.navigation.openTextDocument
import fleet.kernel.DurableEntityType

data class AiFileContextEntryEntity(override val eid: EID) : AiContextEntryEntity(eid) {
  val fileAddress: FileAddress by FileAddressAttr

  override suspend fun context(availableTokens: Int): String? {
    val fileContent = fileAddress.openTextDocument { doc ->
      val content = FileContextContent.Full(doc.text.view().charSequence().toString())
      contextForFile(fileAddress, content)
    }
    // A null result from openTextDocument becomes an empty string.
    return fileContent ?: ""
  }

  override fun presentationName(): String {
    return "File: " + InlineLinkInfo.encodeToMarkdown(fileAddress)
  }

  companion object : DurableEntityType<AiFileContextEntryEntity>(AiFileContextEntryEntity::class, 1, ::AiFileContextEntryEntity) {
    val FileAddressAttr: Attributes<AiFileContextEntryEntity>.Required<FileAddress> =
      requiredValue("fileAddress", FileAddress.serializer(), Indexing.UNIQUE)
  }
}
