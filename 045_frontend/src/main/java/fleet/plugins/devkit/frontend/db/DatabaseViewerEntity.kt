/*
 * Registers two database viewer view types, one browsing the frontend transactor and one the
 * workspace transactor, and renders a tree of that database with details for the selected item.
 * Restoring a view creates a viewer entity that stores the browsed transactor and the tree state.
 * The composable reads that state through a db cell, builds the tree model from the current
 * snapshot, and writes cursor moves back to the entity in a later change. Tree paths from
 * toTreePath let links and entity tables select items, and entity details appear as a
 * property/value table laid out column by column.
 */
package fleet.plugins.devkit.frontend.db

import andel.text.Text

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Datom
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.IndexQuery
import com.jetbrains.rhizomedb.Presentable
import com.jetbrains.rhizomedb.displayAttribute
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.partition

import fleet.compose.foundation.defaultFocusOnEnter
import fleet.compose.foundation.stateFlowCell
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.navigation.View
import fleet.frontend.navigation.navigationSupport
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.frontend.navigation.viewType
import fleet.frontend.ui.db.dbCell
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewTypeId

import kotlin.math.min
import kotlin.reflect.KClass

import kotlinx.collections.immutable.persistentHashSetOf

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.remember
import elnovia.scope
import elnovia.model.components.TreePath
import elnovia.model.components.TreeState
import elnovia.ui.withModifier
import elnovia.ui.components.Link
import elnovia.ui.components.Text as TextLabel
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.onTreeCursorChange

/**
 * The two view types share the location serializer and differ only in which transactor is browsed.
 */
internal fun ContributionScope.databaseViewer() {
  viewType(ViewTypeId("frontendDbViewer"), DatabaseViewerLocation.serializer()) {
    restore { location -> databaseView(frontendTransactor(), location) }
  }
  viewType(ViewTypeId("workspaceDbViewer"), DatabaseViewerLocation.serializer()) {
    restore { location -> databaseView(workspaceTransactor(), location) }
  }
}

private suspend fun ViewTypeBuilder<DatabaseViewerLocation>.databaseView(transactor: Transactor, location: DatabaseViewerLocation): View<DatabaseViewerLocation> {
  // Each restore creates a new viewer entity whose tree state starts as TreeState(null, empty
  // set), so nothing is carried over from an earlier viewer.
  val view = change {
    new(DatabaseViewerEntity) {
      it[DatabaseViewerEntity.kernelAttr] = transactor
      it[DatabaseViewerEntity.treeStateAttr] = TreeState(null, persistentHashSetOf())
    }
  }
  return View(view) {
    currentLocation(DatabaseViewLocationProvider(location, view))

    // Navigating to a location moves the cursor to its item while the viewer entity still exists.
    navigationSupport(DatabaseViewNavigationFactory(view))

    Renderer {
      viewerComponent(view)
    }
  }
}

@Composable
private fun ElnoviaContext.viewerComponent(viewer: DatabaseViewerEntity) {
  val pluginScope = LocalPluginScope.current
  val targetKernel = viewer.transactor
  // The tree is built from this snapshot of the browsed transactor, not from the database that
  // holds the viewer entity.
  val dbState = stateFlowCell(targetKernel.dbState)

  // The tree state lives in the viewer entity as long as it exists
  val treeState = dbCell(
    { if (viewer.exists()) viewer.treeState else TreeState(null, persistentHashSetOf()) },
    { treeState ->
      if (viewer.exists()) {
        viewer[DatabaseViewerEntity.treeStateAttr] = treeState
      }
    },
  )
  val treeModel = memo {
    TreeModel(createRootTreeItem(dbState.value), treeState)
  }

  onTreeCursorChange(treeModel) { cursor ->
    pluginScope.changeAsync {
      // This change runs later, so the viewer is checked again; only the cursor is replaced and
      // the rest of the tree state is kept. The item under the cursor becomes the view's location.
      if (viewer.exists()) {
        viewer[DatabaseViewerEntity.treeStateAttr] = viewer.treeState.copy(cursor = cursor)
        ViewerComponentChange(viewer, cursor?.lastItem)(this)
      }
    }
  }

  withModifier(Modifier.background(getTheme().get(ThemeKeys.islandBackground))) {
    // remember keeps one FocusRequester across recompositions, so defaultFocusOnEnter always
    // targets the same requester.
    val databaseMainDetailFocusRequester = remember { FocusRequester() }
    Column(
      Modifier
        .defaultFocusOnEnter(databaseMainDetailFocusRequester)
        .fillMaxWidth(),
      focusGroup = true,
    ) {
      // The tree beside the detail of the item under its cursor.
      ViewerColumnContent(viewer, treeModel, databaseMainDetailFocusRequester, dbState, targetKernel)(this)
    }
  }
}

/**
 * The root is expanded by default and hides its expander, so its children from RootTreeItems show
 * at once.
 */
internal fun createRootTreeItem(db: DB): TreeItem<DatabaseViewTreeItem> =
  TreeItem(
    Unit,
    DatabaseViewTreeItem.Root,
    expandable = true,
    defaultExpanded = true,
    showExpand = false,
    children = {
      RootTreeItems(db)(it)
    },
    content = { _, _ ->
      TextLabel("DB Browser")
    }
  )

/**
 * Entities that are not Presentable get the "ident#id" form, e.g. "Foo#42".
 */
internal fun DatabaseViewTreeItem.Entity.entityTitle(): String =
  (entity(entityId) as? Presentable)?.presentableText ?: "$ident#$entityId"

// Entities are nested under their entity type, every other item sits right under the root
internal fun DatabaseViewTreeItem.toTreePath(): TreePath =
  when (this) {
    is DatabaseViewTreeItem.Entity -> {
      // An entity path runs root (Unit), then EntityType(identId, ident), then the entity, so
      // selecting it needs its type node as parent.
      TreePath(this, TreePath(DatabaseViewTreeItem.EntityType(identId, ident), TreePath(Unit, null)))
    }
    is DatabaseViewTreeItem.EntityType -> {
      TreePath(this, TreePath(Unit, null))
    }
    is DatabaseViewTreeItem.Stats -> {
      TreePath(this, TreePath(Unit, null))
    }
    is DatabaseViewTreeItem.Query -> {
      TreePath(this, TreePath(Unit, null))
    }
    DatabaseViewTreeItem.Root -> {
      TreePath(Unit, null)
    }
  }

/**
 * Partitions 0 to 4 get names; any other number prints as "partition N".
 */
private fun presentablePartition(eid: Int): String = when (val partition = partition(eid)) {
  0 -> "schema partition"
  1 -> "common partition"
  2 -> "shared partition"
  3 -> "frontend partition"
  4 -> "workspace partition"
  else -> "partition $partition"
}

@Composable
fun ElnoviaContext.databaseLink(item: DatabaseViewTreeItem, treeModel: TreeModel<DatabaseViewTreeItem>) {
  val title = when (item) {
    is DatabaseViewTreeItem.Entity -> item.entityTitle()
    is DatabaseViewTreeItem.EntityType -> item.ident
    is DatabaseViewTreeItem.Stats -> item.statisticsType.presentation
    is DatabaseViewTreeItem.Query -> item.presentation
    // The root has no title to show, so asking for a link to it throws.
    DatabaseViewTreeItem.Root -> error("cannot build link to root")
  }
  Link(title) {
    // Clicking selects the item's tree path and asks the tree for focus.
    treeModel.select(item.toTreePath(), requestFocus = true)
  }
}

@Composable
internal fun ElnoviaContext.entityDataView(entity: DatabaseViewTreeItem.Entity, treeModel: TreeModel<DatabaseViewTreeItem>, queryAPI: DB) {
  // Entity items are always shown with showBackReferences set to true.
  entityDataView(entity.entityId, entity.ident, true, treeModel, queryAPI)
}

@Composable
internal fun ElnoviaContext.entityDataView(entityId: Int, ident: String, showBackReferences: Boolean, treeModel: TreeModel<DatabaseViewTreeItem>, queryAPI: DB) {
  // Rows come from the entity index query with the Entity.type attribute dropped. Each row holds
  // the display name of the attribute and the whole datom, sorted by that name's string.
  val modelCell = rememberCell {
    val header = listOf("Property", "Value")
    val data = queryAPI.queryIndex(IndexQuery.Entity(entityId))
      .filterNot { it.attr == Entity.type.attr }
      .map { listOf(displayAttribute(queryAPI, it.attr), it) }
      .sortedBy { it[0].toString() }
    TableModel(header, data)
  }

  Row {
    Spacer(Modifier.width(8.dp))

    Column {
      Link(ident) {
        // The header link selects this entity's own node, reached through its entity type.
        treeModel.select(DatabaseViewTreeItem.Entity(entityId, ident).toTreePath(), requestFocus = true)
      }
      // Header cells are plain strings; value cells that are datoms show only their value through
      // valueToString.
      table(
        model = modelCell,
        headerRenderFn = { header ->
          TextLabel(header)
        },
        renderFn = { value ->
          TextLabel(if (value is Datom) valueToString(value.value) else value.toString())
        }
      )
    }
  }
}

internal fun valueToString(value: Any): String =
  when (value) {
    is Text -> {
      val length = value.charCount
      val maxLength = 40
      // Text is cut to at most 40 chars: a 100-char text shows its first 40 plus "…", while a
      // 10-char text shows all 10 with no ellipsis. The result is quoted either way.
      val string = value.view().string(0, min(length.toLong(), maxLength.toLong()).toInt())
      "\"${string}${if (string.length < length) "…" else ""}\""
    }
    is KClass<*> -> "$value@${value.hashCode()}"
    else -> value.toString()
  }

@Composable
fun <H, I> ElnoviaContext.table(model: State<TableModel<H, I>>, headerRenderFn: @Composable ElnoviaContext.(H) -> Unit, renderFn: @Composable ElnoviaContext.(I) -> Unit) {
  val curModel = model.value
  // Nothing is drawn when there are no rows and no header. With a header but no rows, only the
  // header cells are drawn.
  if (curModel.data.isEmpty() && curModel.header == null) return
  val header = curModel.header
  // Without a header, the first row sets the column count, so every row must have at least that
  // many cells.
  val columns = header?.size ?: curModel.data.first().size
  Row(verticalAlignment = Alignment.CenterVertically) {
    // Cells are laid out column by column: each column stacks its header and then that column's
    // cell from each row, followed by a 12dp gap.
    repeat(columns) { column ->
      scope(column) {
        Column {
          curModel.header?.let { headerRenderFn(it[column]) }
          curModel.data.forEach { renderFn(it[column]) }
        }
        Spacer(Modifier.width(12.dp))
      }
    }
  }
}

fun ContributionScope.registerDbViewerActionIds() {
}
