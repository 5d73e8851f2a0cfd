/*
 * Captures the viewer's location with its current selection as the item, so that a later
 * navigation can restore it.
 */
package fleet.plugins.devkit.frontend.db

class DatabaseViewLocationProvider(private val location: DatabaseViewerLocation, private val view: DatabaseViewerEntity) : Function0<DatabaseViewerLocation> {
  override fun invoke(): DatabaseViewerLocation {
    return location.copy(item = when (val item = view.currentItem) {
                           // With nothing selected, the location points at the tree root.
                           null -> DatabaseViewTreeItem.Root
                           else -> item
                         })
  }
}
