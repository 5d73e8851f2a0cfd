/*
 * Declares a durable database entity for a clangd log that holds two required references to
 * document entities: a presentation document and a model document, each with different reference
 * flags.
 */
package fleet.cpp.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.DocumentEntity
import fleet.kernel.DurableEntityType

data class ClangdLogEntity(override val eid: Int) : Entity {
  val presentation: DocumentEntity by PresentationAttr
  val model: DocumentEntity by ModelAttr

  /**
   * The companion serves as the entity type, building instances from an eid through the
   * constructor reference.
   */
  companion object : DurableEntityType<ClangdLogEntity>(ClangdLogEntity::class, ::ClangdLogEntity) {
    val PresentationAttr = requiredRef<DocumentEntity>("presentation", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    val ModelAttr = requiredRef<DocumentEntity>("model", RefFlags.CASCADE_DELETE)
  }
}
