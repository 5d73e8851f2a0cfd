package fleet.plugins.devkit.frontend.db

import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

/** The entity that refers through the attribute [name], as a link that selects it in the tree. */
internal fun ElnoviaContext.DecoratedAttribute(name: String, entity: DatabaseViewTreeItem.Entity, treeModel: TreeModel<DatabaseViewTreeItem>) {
  databaseLink(entity, treeModel)
}
