package fleet.plugins.devkit.frontend.db

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import elnovia.model.components.TreeState
import fleet.kernel.Transactor

/** An opened database viewer: the store it shows (through its transactor), its tree's state and the item it shows now. */
data class DatabaseViewerEntity(override val eid: EID) : Entity {
  val transactor: Transactor by kernelAttr
  val treeState: TreeState by treeStateAttr
  val currentItem: DatabaseViewTreeItem? by currentItemAttr

  companion object : EntityType<DatabaseViewerEntity>(DatabaseViewerEntity::class, ::DatabaseViewerEntity) {
    val kernelAttr = requiredTransient<Transactor>("kernel")
    val treeStateAttr = requiredTransient<TreeState>("treeState")
    val currentItemAttr = optionalTransient<DatabaseViewTreeItem>("currentItem")
  }
}

/** The transactor of the frontend's own store. */
internal fun frontendTransactor(): Transactor = Transactor.current

/** The transactor of the workspace's store; in this process the frontend and the workspace share the one store. */
internal fun workspaceTransactor(): Transactor = Transactor.current
