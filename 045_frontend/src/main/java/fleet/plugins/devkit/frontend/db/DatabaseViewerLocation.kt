package fleet.plugins.devkit.frontend.db

import kotlinx.serialization.Serializable

/** Where a database viewer is: the tree item it shows. */
@Serializable
data class DatabaseViewerLocation(val item: DatabaseViewTreeItem = DatabaseViewTreeItem.Root)
