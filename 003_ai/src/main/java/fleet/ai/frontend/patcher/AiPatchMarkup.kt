package fleet.ai.frontend.patcher

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.frontend.document.DocumentMarkupEntity

/**
 * No attributes of its own; deleted along with the AiPatchHighlighter referring to it.
 */
data class AiPatchMarkup(override val eid: EID) : DocumentMarkupEntity {
  companion object : EntityType<AiPatchMarkup>(AiPatchMarkup::class, { AiPatchMarkup(it) })
}
