/*
 * Lists the tree items for every entity of one type in the database, ordered by title, with each
 * one shown as an expandable child row.
 */
package fleet.plugins.devkit.frontend.db

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.IndexQuery
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.impl.RTclosure
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts

/**
 * The index lookup finds the datoms whose Entity.type value is typeEid, and each datom's eid
 * becomes an entity item. Each title is computed once and reused for sorting, search text and the
 * row label. sortedWith is stable, so equal titles keep their lookup order, and an empty lookup
 * yields an empty list.
 */
internal class TypeTreeItemsBuilder(
  private val db: DB,
  private val typeEid: Int,
  private val typeIdent: String,
) : (ClosureContext) -> List<TreeItem<DatabaseViewTreeItem>> {
  // Tree items for all entities of the given type, sorted by their titles
  override fun invoke(scope: ClosureContext): List<TreeItem<DatabaseViewTreeItem>> =
    db.queryIndex(IndexQuery.LookupMany(Entity.type.attr, typeEid))
      .map { datom -> DatabaseViewTreeItem.Entity(typeEid, datom.eid, typeIdent) }
      .map { entity -> entity to entity.entityTitle() }
      .sortedWith(EntityTitleComparator())
      .map { (entityItem, text) ->
        TreeItem<DatabaseViewTreeItem>(
          entityItem,
          entityItem,
          isLeaf = false,
          searchText = text,
          decoration = RTclosure(arrayOf<Any?>(text), ChildItemBuilder(text))
            as (ElnoviaContext, TreePath, TreeItemOpts) -> Unit,
        )
      }
      .toList()
}
