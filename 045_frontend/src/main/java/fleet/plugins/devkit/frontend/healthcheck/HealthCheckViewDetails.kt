/*
 * Renders the details pane for the tree selection. An Entity that has a health-check renderer is
 * shown inside a vertical scroll whose content forwards to that renderer; any other selection
 * falls back to the empty details view.
 */
package fleet.plugins.devkit.frontend.healthcheck

import com.jetbrains.rhizomedb.Entity
import elnovia.ElnoviaContext
import elnovia.ui.components.scroll
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.core.ScrollDirection

internal class HealthCheckViewDetails(
  private val treeModel: TreeModel<Any>,
  private val healthCheckTab: HealthCheckTabEntity,
) : (ElnoviaContext, Any, Any?) -> Unit {
  /**
   * Example: selecting a String, or an Entity whose getHealthCheckRenderer returns null, leaves
   * localRender null and takes the else branch.
   */
  override fun invoke(context: ElnoviaContext, selected: Any, previous: Any?) {
    // Only entities with a registered renderer get a details view.
    val localRender = (selected as? Entity)?.let { item ->
      item.getHealthCheckRenderer()
    }
    with(context) {
      if (localRender != null) {
        // localRender is non-null only when selected is an Entity.
        scroll(
          direction = ScrollDirection.VERTICAL,
          content = HealthCheckViewScrollContent(
            render = localRender,
            item = selected,
            treeModel = treeModel,
            healthCheckTab = healthCheckTab,
          ),
        )
      } else run {
        emptyDetailsView()
      }
    }
  }
}
