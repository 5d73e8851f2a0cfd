package fleet.plugins.devkit.frontend.db

import fleet.kernel.StorageKey
import kotlinx.serialization.Serializable

/** What a row of the database viewer's tree stands for: the root, a statistic, the query, an entity type or an entity. */
@Serializable
sealed class DatabaseViewTreeItem {
  @Serializable
  data object Root : DatabaseViewTreeItem()

  @Serializable
  data class Stats(val statisticsType: DatabaseStatisticsType) : DatabaseViewTreeItem()

  @Serializable
  data class Query(val presentation: String) : DatabaseViewTreeItem()

  @Serializable
  data class EntityType(val typeEid: Int, val ident: String) : DatabaseViewTreeItem()

  /** An entity, under the type [identId] named [ident]; 0 where its type is not known. */
  @Serializable
  data class Entity(val identId: Int, val entityId: Int, val ident: String) : DatabaseViewTreeItem() {
    constructor(entityId: Int, ident: String) : this(0, entityId, ident)
  }
}

/** Which entities a statistic counts: all shared ones, those of the shared partition, or the durable ones of one storage. */
@Serializable
sealed class DatabaseStatisticsType {
  abstract val presentation: String

  @Serializable
  data object AllSharedEntities : DatabaseStatisticsType() {
    override val presentation: String get() = "All Shared Entities"
  }

  @Serializable
  data object SharedPartitionEntities : DatabaseStatisticsType() {
    override val presentation: String get() = "Shared Partition Entities"
  }

  @Serializable
  data class DurableEntities(val storageKey: StorageKey) : DatabaseStatisticsType() {
    override val presentation: String get() = "Durable Entities of $storageKey"
  }
}
