/*
 * Builds the top-level rows of the database viewer tree from one database snapshot. Rows come in a
 * fixed order: one per statistic type, then a single query row, then one per entity type sorted by
 * its ident. Each entity-type row counts its entities up front. It builds its children through
 * TypeTreeItemsBuilder only when the tree calls its children lambda.
 */
package fleet.plugins.devkit.frontend.db

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.IndexQuery
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier

class RootTreeItems(val db: DB): Function1<ClosureContext, List<TreeItem<DatabaseViewTreeItem>>> {
  override fun invoke(closureContext: ClosureContext): List<TreeItem<DatabaseViewTreeItem>> {

    // This one value serves as both the value and the id of the single query row.
    val statsCategory = DatabaseViewTreeItem.Query("Database Query")
    val statisticItems = run {
      // Statistic rows have no children, use their value as their id, and are drawn by
      // RootItemBuilder.
      statisticTypes(db).map { type ->
        val treeItemValue = DatabaseViewTreeItem.Stats(type)
        TreeItem(value = treeItemValue, id = treeItemValue,
                 hasChildren = false,
                 presentation = type.presentation,
                 decoration = RootItemBuilder(type))
      }
    }
    val typesAndLabels = run {
      // Pairs each type's entity id with its ident read from the column index. The cast throws if
      // an ident value is not a String.
      db.queryIndex(IndexQuery.Column(EntityType.ident.attr)).map { datum ->
        datum.eid to (datum.value as String)
      }.toList()
    }
    // The order of concatenation sets the row order: statistics, then the query row, then the
    // entity types.
    return statisticItems + listOf(
      TreeItem(value = statsCategory, id = statsCategory,
               hasChildren = false,
               presentation = statsCategory.presentation,
               decoration = fun(context: ElnoviaContext, path: TreePath, opt: TreeItemOpts) {
                 // The query label is built with the row's matcher and rendered on a single line.
                 context.TreeItemDecoration(
                   path, opt,
                   itemCellColors = { itemCellColors(it) },
                   modifier = context.defaultTreeItemDecorationModifier(),
                   content = { _, _, colors ->
                     // the row scope of a decoration is also the Elnovia context that renders it
                     val c = this as ElnoviaContext
                     val text = c.buildStringWithMatcher(statsCategory.presentation, opt.matcher, fg = colors.text)
                     c.UiText(text, style = TextStyleKeys.default, paragraphStyle = NoriaParagraphStyle.OneLine)
                   }
                 )
               }
      )
    ) + run {
      // Sorting by ident string keeps the type rows in a stable order no matter how the index
      // returns them.
      typesAndLabels.sortedBy { (_, label) -> label }.map { (eid, ident) ->
        val elementsOfCurrentType = db.queryIndex(IndexQuery.LookupMany(Entity.type.attr, eid)).size
        val typeTreeItemLabel = "$ident ($elementsOfCurrentType)"
        val typeHeadValue = DatabaseViewTreeItem.EntityType(eid, ident)
        TreeItem(
          value = typeHeadValue,
          id = typeHeadValue,
          presentation = typeTreeItemLabel,
          hasChildren = elementsOfCurrentType > 0,
          children = {
            TypeTreeItemsBuilder(db, eid, ident)(it)
          },
          decoration = fun(context: ElnoviaContext, path: TreePath, opt: TreeItemOpts) {
            // Type rows use the shared type-name colors and text decoration instead of the query
            // row's inline rendering.
            context.TreeItemDecoration(
              path, opt,
              itemCellColors = TypeNameItemColors,
              modifier = context.defaultTreeItemDecorationModifier(),
              content = TypeNameTextDecoration(typeTreeItemLabel, opt)
            )
          }
        )
      }
    }
  }
}
