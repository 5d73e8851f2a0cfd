package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/**
 * Database entity holding an optional CopyInfo through a transient attribute; copyInfo reads null
 * when unset.
 */
data class CopyInfoEntity(override val eid: Int) : Entity {
  companion object : EntityType<CopyInfoEntity>(CopyInfoEntity::class, ::CopyInfoEntity) {
    val CopyInfoAttr = optionalTransient<CopyInfo>("copyInfo")
  }
  val copyInfo: CopyInfo? by CopyInfoAttr
}
