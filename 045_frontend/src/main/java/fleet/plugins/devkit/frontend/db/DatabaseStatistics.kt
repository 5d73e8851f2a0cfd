/*
 * Computes per-entity-type statistics on a database and shows them as a table of type, count and
 * size in a Compose view. statsView starts a background effect that reads the transactor's current
 * database, picks an entity filter from the statistics type, and calls snapshotStats.
 * snapshotStats groups the matching entities by type and measures each group with snapshotSize,
 * which serializes the group's datoms as a durable snapshot to JSON and counts the bytes. The
 * sorted result lives in durable state keyed by the type's presentation, and the reload button
 * clears it and bumps a tick so the effect runs again.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Datom
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.IndexQuery
import com.jetbrains.rhizomedb.Q
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.dbJson
import com.jetbrains.rhizomedb.getOne
import com.jetbrains.rhizomedb.partition
import com.jetbrains.rhizomedb.queryIndex

import fleet.compose.foundation.LaunchedBackgroundEffect
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.progressIndicators.ProgressSpinner
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.db.durableState
import fleet.kernel.Durable
import fleet.kernel.DurableSnapshot
import fleet.kernel.StorageKey
import fleet.kernel.Transactor
import fleet.kernel.buildDurableSnapshot
import fleet.kernel.uidAttribute
import fleet.util.formatFileSize

import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.withModifier

@Composable
internal fun ElnoviaContext.statsView(
  targetTransactor: Transactor,
  statisticsType: DatabaseStatisticsType,
  treeModel: TreeModel<DatabaseViewTreeItem>,
  viewer: DatabaseViewerEntity,
) {
  // null while the statistics are being computed
  val statsState = durableState(viewer, "database-statistics-${statisticsType.presentation}") { null as List<EntityStats>? }
  // The effect is keyed on this counter, so each increment cancels and relaunches the background
  // computation.
  val tick = state { 0 }
  LaunchedBackgroundEffect(tick.read()) {
    // Every query below runs against the database value read when the effect starts, so later
    // transactions do not change a computation already in progress.
    asOf(targetTransactor.dbState.value) {
      // For DurableEntities, an entity passes only if it has a storage key datom equal to that
      // statistics type's key.
      val filter: DbContext<Q>.(EID) -> Boolean = when (statisticsType) {
        DatabaseStatisticsType.AllSharedEntities -> { _ -> true }
        // partition 2 is the shared partition
        DatabaseStatisticsType.SharedPartitionEntities -> { eid -> partition(eid) == 2 }
        is DatabaseStatisticsType.DurableEntities -> { eid ->
          queryIndex(IndexQuery.Contains(eid, Durable.storageKeyAttr.attr, statisticsType.storageKey)) != null
        }
      }
      // Largest types come first.
      val entries = snapshotStats(filter).sortedByDescending { it.size }
      statsState.update { entries }
    }
  }
  Row {
    Spacer(Modifier.width(8.dp))
    Column {
      val stats = statsState.read()
      Row(verticalAlignment = Alignment.CenterVertically) {
        if (stats != null) {
          GhostButton(IconKeys.reload) {
            // Clearing the state first brings the spinner back and hides the table until the
            // rerun, started by the tick change below, stores fresh entries.
            statsState.update { null }
            tick.update { it + 1 }
          }
        }
        else {
          withModifier(Modifier.padding(horizontal = 2.dp)) {
            ProgressSpinner()
          }
        }
        Spacer(Modifier.width(8.dp))
        // While stats is null the total falls back to 0, so the header shows a zero size next to
        // the spinner.
        UiText("${statisticsType.presentation} ${formatFileSize(stats?.sumOf { it.size }?.toLong() ?: 0)}", style = TextStyleKeys.header2)
      }
      Spacer(Modifier.height(8.dp))
      if (stats != null) {
        val tableModelState = rememberCell {
          val headers = listOf("Entity Type", "Count", "Size")
          // Each row holds the type item, the entity count and the formatted size, in the same
          // order as the headers.
          val rows = stats.map { stats ->
            listOf(
              DatabaseViewTreeItem.EntityType(stats.typeEid, stats.type),
              stats.count,
              formatFileSize(stats.size.toLong()),
            )
          }
          TableModel(headers, rows)
        }
        CellConsumer(tableModelState) { tableModel ->
          table(
            tableModel,
            { UiText(it, style = TextStyleKeys.header3) },
          ) { item ->
            if (item is DatabaseViewTreeItem.EntityType) {
              // Entity type cells go to databaseLink together with the tree model; every other
              // cell is shown as text.
              databaseLink(item, treeModel)
            }
            else {
              UiText(item.toString())
            }
          }
        }
      }
    }
  }
}

/**
 * Returns the two fixed types first, then one DurableEntities type per storage key present in db.
 */
internal fun statisticTypes(db: DB): List<DatabaseStatisticsType> {
  return listOf(
    DatabaseStatisticsType.AllSharedEntities,
    DatabaseStatisticsType.SharedPartitionEntities,
  ) + asOf(db) {
    val attribute = Durable.storageKeyAttr.attr
    // The column query yields every datom of the storage key attribute, and its value is the key;
    // distinct keeps each key once even when many entities share it.
    queryIndex(IndexQuery.Column(attribute))
      .map { (_, _, storageKey) -> storageKey as StorageKey }
      .distinct()
      .map { DatabaseStatisticsType.DurableEntities(it) }
  }
}

private fun DbContext<Q>.snapshotStats(filter: DbContext<Q>.(EID) -> Boolean): List<EntityStats> {
  val uidAttribute = uidAttribute()
  // Each datom of the ident attribute stands for one entity type, and its value becomes the type's
  // display name.
  return queryIndex(IndexQuery.Column(EntityType.ident.attr))
    .map { entityTypeDatom ->
      val typeEid = entityTypeDatom.eid
      val entityEids = queryIndex(IndexQuery.LookupMany(Entity.type.attr, typeEid))
        .asSequence()
        .map { it.eid }
        .filter { getOne(it, uidAttribute) != null }
        .filter { filter(this, it) }
      // The size covers every datom of the kept entities.
      val size = snapshotSize(entityEids.flatMapIterable { queryIndex(IndexQuery.Entity(it)) })
      // The sequence is walked twice, once for snapshotSize and once here; this count is the number
      // of entities.
      EntityStats(typeEid, entityTypeDatom.value.toString(), entityEids.count(), size)
    }
    .filter { it.count > 0 }
}

private fun DbContext<Q>.snapshotSize(datoms: Sequence<Datom>): Int {
  val snapshot = buildDurableSnapshot(datoms, emptySet())
  val string = dbJson.encodeToString(DurableSnapshot.serializer(), snapshot)
  // The result is the length of the UTF-8 encoding, so a two-byte character such as é adds 2, not
  // 1.
  return string.encodeToByteArray().size
}
