/*
 * Sets the viewer's current item to cursor, or to null unless cursor is a DatabaseViewTreeItem,
 * and adds the viewer's view to navigation history; a viewer that no longer exists is left
 * untouched.
 */
package fleet.plugins.devkit.frontend.db

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.addToNavigationHistory
import fleet.frontend.navigation.viewEntity

internal class ViewerComponentChange(private val viewer: DatabaseViewerEntity, private val cursor: Any?) : (ChangeScope) -> Unit {
  override fun invoke(cs: ChangeScope) {
    if (viewer.exists()) {
      cs.set(viewer, DatabaseViewerEntity.currentItemAttr, cursor as? DatabaseViewTreeItem)
      viewer.viewEntity()?.addToNavigationHistory(cs, false)
    }
  }
}
