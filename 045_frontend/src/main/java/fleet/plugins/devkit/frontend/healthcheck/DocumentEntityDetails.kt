/*
 * Renders details for a document entity through documentEntityView.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.common.document.DocumentEntity
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

/**
 * The tree model and tab arguments are ignored.
 */
internal val DocumentEntityDetails: ElnoviaContext.(DocumentEntity, TreeModel<Any>, HealthCheckTabEntity) -> Unit = { documentEntity, _, _ ->
  documentEntityView(documentEntity)
}
