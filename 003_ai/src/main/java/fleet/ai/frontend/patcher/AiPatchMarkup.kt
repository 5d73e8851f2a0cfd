package fleet.ai.frontend.patcher

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.common.document.DocumentComponentEntity
import fleet.frontend.document.DocumentMarkupEntity

/**
 * No attributes of its own besides the marks and the document they are in; deleted along with the AiPatchHighlighter referring to it.
 */
data class AiPatchMarkup(override val eid: EID) : DocumentMarkupEntity, DocumentComponentEntity {
  companion object : EntityType<AiPatchMarkup>(AiPatchMarkup::class, { AiPatchMarkup(it) }, DocumentMarkupEntity, DocumentComponentEntity)
}
