package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.ColumnScope
import com.jetbrains.rhizomedb.Entity
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

/**
 * Column content that forwards the captured entity, tree model and tab to the renderer; the scope
 * must be a ElnoviaContext.
 */
internal class HealthCheckViewColumnContent(
  private val render: ElnoviaContext.(Entity, TreeModel<Any>, HealthCheckTabEntity) -> Unit,
  private val item: Entity,
  private val treeModel: TreeModel<Any>,
  private val healthCheckTab: HealthCheckTabEntity,
) : (ColumnScope) -> Unit {
  override fun invoke(columnScope: ColumnScope) {
    run {
      render.invoke(columnScope, item, treeModel, healthCheckTab)
    }
  }
}
