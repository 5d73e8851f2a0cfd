/*
 * Renders the database viewer column as a MainDetail split over treeModel, with the detail pane
 * chosen by the type of each tree item. The split state starts from a PartPreserve policy on the
 * first part and is then backed by durable state keyed by the viewer's eid. The scroll state is
 * durable and attached to the viewer entity. Every RTenterScope call is paired with an RTexitScope
 * in the same block, including inside each closure, so scopes nest strictly.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Entity

import fleet.frontend.ui.db.durableMutableState
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.db.stateWithDurableInit
import fleet.kernel.Transactor

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.RTclosure
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.ui.components.MainDetail
import elnovia.ui.components.scroll
import elnovia.ui.components.split.SplitPart
import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollState
import elnovia.ui.withModifier

/**
 * Column content of the database viewer: the item tree with a detail pane for the selected item.
 */
class ViewerColumnContent(
  private val viewer: DatabaseViewerEntity,
  private val treeModel: TreeModel<DatabaseViewTreeItem>,
  private val databaseMainDetailFocusRequester: FocusRequester,
  private val dbState: Cell<DB>,
  private val targetKernel: Transactor,
) : (ColumnScope) -> Unit {
  override fun invoke(column: ColumnScope): Unit {
    val part: SplitPart = SplitPart.FIRST
    // The same policy object feeds both the split's default state and MainDetail's stretchPolicy,
    // so the two stay consistent.
    val splitStretchPolicy: StretchPolicy.PartPreserve = StretchPolicy.PartPreserve(part, 360.dp, 24.dp)
    // Assumes the ColumnScope passed in is also a ElnoviaContext; any other ColumnScope throws
    // ClassCastException here.
    val scope: ElnoviaContext = column as ElnoviaContext
    RTenterScope(scope, 120)
    val key = DatabaseViewerDurableInitKey
    // Receives an initial SplitState and returns a durable cell whose key embeds viewer.eid, so
    // each viewer keeps its own split; for example, eid 42 gives the key
    // database-viewer-split-state-42. The initial value supplies the cell's default.
    val durableInit = RTclosure(arrayOf(viewer)) { scope: ElnoviaContext, initial: SplitState ->
      RTenterScope(scope, 119)
      val cell: StateCell<SplitState> = scope.durableState(viewer as Entity, "database-viewer-split-state-${viewer.eid}", { initial })
      RTexitScope(scope)
      return@RTclosure cell
    }
    // The default state is derived from splitStretchPolicy. The viewer is listed in durableInit's
    // capture array because that closure reads it.
    val splitState: StateCell<SplitState> = scope.stateWithDurableInit(key, { SplitState.fromPolicy(splitStretchPolicy) }, durableInit)
    RTexitScope(scope)
    RTenterScope(scope, 121)
    // Unlike the split key, this key has no eid suffix; the state is still attached to the viewer
    // entity given as the first argument.
    val state: MutableState<ScrollState> = scope.durableMutableState(viewer as Entity, "database-viewer-scroll", { ScrollState.empty() })
    RTexitScope(scope)
    val mainScrollState: MutableState<ScrollState> = state
    RTenterScope(scope, 128)
    // weight is a ColumnScope extension, so it needs column as its receiver; with weight 1, the
    // MainDetail fills the height left in the column.
    val weightModifier: Modifier = with(column) { Modifier.weight(1.0F) }
    // Renders the detail for one item and ignores the third parameter. Each nested closure lists
    // in its capture array every outer value it reads, which is why item is added one level down.
    val detailContent = RTclosure(arrayOf(treeModel, dbState, targetKernel, viewer)) { scope: ElnoviaContext, item: DatabaseViewTreeItem, _: Any? ->
      RTenterScope(scope, 127)
      val scrolled: Unit = scope.scroll(ScrollDirection.BOTH, content = RTclosure(arrayOf(item, treeModel, dbState, targetKernel, viewer)) { scope: ElnoviaContext ->
        RTenterScope(scope, 126)
        val padded: Unit = scope.withModifier(Modifier.padding(vertical = 8.dp), RTclosure(arrayOf(item, treeModel, dbState, targetKernel, viewer)) { scope: ElnoviaContext ->
          val shown: Unit = when (item) {
            // Root has no detail view and shows nothing.
            DatabaseViewTreeItem.Root -> Unit
            is DatabaseViewTreeItem.Entity -> {
              RTenterScope(scope, 122)
              // dbState is read here at render time, so the entity view gets the DB value current
              // at that point.
              val entityView: Unit = scope.entityDataView(item, treeModel, dbState.read())
              RTexitScope(scope)
              entityView
            }
            is DatabaseViewTreeItem.Stats -> {
              RTenterScope(scope, 123)
              val statsView: Unit = scope.statsView(targetKernel, item.statisticsType, treeModel, viewer)
              RTexitScope(scope)
              statsView
            }
            is DatabaseViewTreeItem.Query -> {
              RTenterScope(scope, 124)
              // This branch passes the cell itself rather than a value read from it, unlike the
              // entity branches.
              val queryView: Unit = scope.databaseQueryView(dbState)
              RTexitScope(scope)
              queryView
            }
            is DatabaseViewTreeItem.EntityType -> {
              RTenterScope(scope, 125)
              // Reuses entityDataView for a type, passing the type's eid and ident instead of a
              // tree item.
              val entityTypeView: Unit = scope.entityDataView(item.typeEid, item.ident, false, treeModel, dbState.read())
              RTexitScope(scope)
              entityTypeView
            }
          }
          return@RTclosure shown
        })
        RTexitScope(scope)
        return@RTclosure padded
      })
      RTexitScope(scope)
      return@RTclosure scrolled
    }
    // focusRequester is placed before focusGroup in the chain, so it binds to that group and
    // databaseMainDetailFocusRequester can move focus into the tree and detail as a whole.
    val focusModifier: Modifier = weightModifier.focusRequester(databaseMainDetailFocusRequester)
    val modifier: Modifier = focusModifier.focusGroup()
    scope.MainDetail(treeModel, modifier, stretchPolicy = splitStretchPolicy, splitState = splitState, scrollState = mainScrollState, detail = detailContent)
    // Closes the scope opened before weightModifier was built.
    RTexitScope(scope)
  }
}
