/*
 * Defines a database entity type for an editor popup that offers AI attachments. The prefix is a
 * serialized required value, while the attachment list and the popup type are required transient
 * attributes with no serializer. Delegated properties read each attribute back.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.ai.frontend.attachments.AiAttachment
import fleet.ai.frontend.attachments.AiAttachmentPopupType
import fleet.frontend.editor.components.EditorPopupEntity

import kotlinx.serialization.builtins.serializer

class AiAttachmentPopupEntity(override val eid: EID) : EditorPopupEntity {
  companion object : EntityType<AiAttachmentPopupEntity>(AiAttachmentPopupEntity::class, ::AiAttachmentPopupEntity) {
    val PrefixAttr = requiredValue("prefix", String.serializer())
    /**
     * The attribute is registered under the key "inlays", not "attachments", so any lookup by key
     * must use that string.
     */
    val AttachmentsAttr = requiredTransient<List<AiAttachment>>("inlays")
    val PopupAiAttachmentPopupTypeAttr = requiredTransient<AiAttachmentPopupType>("popupType")
  }

  val prefix by PrefixAttr
  val attachments by AttachmentsAttr
  val popupType by PopupAiAttachmentPopupTypeAttr
}
