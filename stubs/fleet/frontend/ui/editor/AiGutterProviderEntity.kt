// Stand-in for the host's editor gutter: the changed lines that the AI assistant shows in the gutter of a document.
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.common.document.DocumentEntity

data class AiGutterProviderEntity(override val eid: EID) : Entity {
  val gutterProvider: LineStatusesProvider by gutterProviderAttr
  val document: DocumentEntity by documentAttr

  companion object : EntityType<AiGutterProviderEntity>(AiGutterProviderEntity::class, ::AiGutterProviderEntity) {
    val gutterProviderAttr = requiredTransient<LineStatusesProvider>("gutterProvider")
    val documentAttr = requiredRef<DocumentEntity>("document")
  }
}
