package fleet.plugins.lightweightIndexer.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

/**
 * The entity that holds the indexes of a workspace root; [IndexesHolderEntityFactory] builds it from its id.
 */
data class IndexesHolderEntity(override val eid: EID) : SymbolIndexEntity {
  companion object : EntityType<IndexesHolderEntity>(IndexesHolderEntity::class, IndexesHolderEntityFactory, SymbolIndexEntity)
}
