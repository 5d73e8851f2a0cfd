/*
 * Shows the health-check details for one JVM project model service and loads its data in the
 * background. The editor and list states are durable on the health-check tab and keyed by the
 * provider's process id, so each service keeps its own state. The local tick is handed to the
 * content, and its current value keys the load effect.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import fleet.common.topology.Service
import fleet.common.topology.processId
import fleet.compose.foundation.LaunchedBackgroundEffect
import fleet.frontend.ui.db.durableState
import fleet.java.protocol.JvmProjectModelApi
import fleet.kernel.withEntities
import elnovia.ElnoviaContext
import elnovia.state

@Composable
fun ElnoviaContext.jvmProjectModelServiceView(
  projectModelService: Service<JvmProjectModelApi>,
  healthCheckTab: HealthCheckTabEntity,
) {
  // The process id in the key keeps two services on the same tab from sharing one error or list
  // state.
  val editorState = durableState(healthCheckTab, "projectModelServiceError#${projectModelService.provider.processId}", LoadingDataEditorState)
  val listState = durableState(healthCheckTab, "projectsList#${projectModelService.provider.processId}", EmptyProjectListState)
  // Bumping the tick relaunches the background load below
  val tick = state { InitialTick() }
  Column {
    // The content object is built as a function and then invoked right away with the Column's
    // scope as its receiver.
    JvmProjectModelServiceViewContent(tick, listState, editorState, projectModelService, healthCheckTab)(this)
  }
  // The effect is keyed on the tick's current value, so each new value cancels the running load
  // and starts a fresh one.
  LaunchedBackgroundEffect(tick.read()) {
    withEntities(projectModelService.provider, healthCheckTab) {
      ProjectModelLoadTask(editorState, listState, projectModelService)(this)
    }
  }
}
