/*
 * Scrollable body of the details pane: a Column padded 16dp at start, top and end but not at the
 * bottom, whose content object hands the captured renderer, entity, tree model and tab to the
 * renderer call.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.Entity
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal class HealthCheckViewScrollContent(
  private val render: ElnoviaContext.(Entity, TreeModel<Any>, HealthCheckTabEntity) -> Unit,
  private val item: Entity,
  private val treeModel: TreeModel<Any>,
  private val healthCheckTab: HealthCheckTabEntity,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    with(context) {
      run {
        // All four values pass through unchanged from HealthCheckViewDetails.
        Column(
          modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
          content = HealthCheckViewColumnContent(
            render = render,
            item = item,
            treeModel = treeModel,
            healthCheckTab = healthCheckTab,
          ),
        )
      }
    }
  }
}
