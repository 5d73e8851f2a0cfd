/*
 * Builds a navigation that, when run, moves an existing database viewer to a stored location by
 * writing its current item and its tree selection in one change.
 */
package fleet.plugins.devkit.frontend.db

import com.jetbrains.rhizomedb.exists
import fleet.frontend.navigation.Navigation
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import elnovia.model.components.select

class DatabaseViewNavigationFactory(private val view: DatabaseViewerEntity) : Function1<DatabaseViewerLocation, Navigation> {
  override fun invoke(location: DatabaseViewerLocation): Navigation {
    return object : Navigation {
      override suspend fun CoroutineScope.navigate() {
        change {
          // The viewer entity may have been deleted before navigation runs, so both writes are
          // skipped rather than applied to a missing entity.
          if (view.exists()) {
            set(view, DatabaseViewerEntity.currentItemAttr, location.item)
            set(view, DatabaseViewerEntity.treeStateAttr, view.treeState.select(location.item.toTreePath()))
          }
        }
      }
    }
  }
}
