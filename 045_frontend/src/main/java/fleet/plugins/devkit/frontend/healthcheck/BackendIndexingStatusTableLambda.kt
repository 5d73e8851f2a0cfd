package fleet.plugins.devkit.frontend.healthcheck

import elnovia.ElnoviaContext

// Table cell renderer that renders nothing.
internal object BackendIndexingStatusTableLambda : (ElnoviaContext, String) -> Unit {
  /**
   * The value is ignored, so no content is emitted per cell.
   */
  override fun invoke(scope: ElnoviaContext, value: String) {}
}
