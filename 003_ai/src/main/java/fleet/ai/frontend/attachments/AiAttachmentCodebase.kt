/*
 * Attaches a codebase, identified by a file address, to an AI chat, deriving all its display texts
 * from that address. toContextEntry reuses the stored codebase entry that already carries this
 * address before creating a new one. Repeated attachment of one address therefore yields one
 * entity.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.entity
import fleet.ai.common.ext.ellipsise
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.api.FileAddress
import fleet.api.name
import fleet.frontend.icons.IconKeys
import fleet.kernel.SharedChangeScope

class AiAttachmentCodebase(private val fileAddress: FileAddress) : AiAttachment {
  override val key = fileAddress
  override val tooltipText = fileAddress.path.joinToString()
  override val popupText: String = "Codebase"
  override val popupIconKey = IconKeys.Ai.code
  override val markdownLink = InlineLinkInfo.encodeCodebase(fileAddress)
  override val grayText: String = fileAddress.name
  override val foldText: String = popupText

  override fun SharedChangeScope.toContextEntry(): AiContextEntryEntity? {
    // Looking up by attribute value first avoids duplicate entities for the same address.
    return AiCodebaseEntryEntity.FileAddressAttr.entity(fileAddress) ?:
      AiCodebaseEntryEntity.new {
        it[AiCodebaseEntryEntity.FileAddressAttr] = fileAddress
      }
  }

  override val contentFetchingProgressText: String?
    get() = "Retrieving Codebase".ellipsise()

  override fun name(): String = foldText
}
