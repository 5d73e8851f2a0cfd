package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.ProjectRootStatus
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.Service
import fleet.compose.theme.components.UiText
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query
import fleet.plugins.smartMode.protocol.BackendIndexingStatusApi
import fleet.plugins.smartMode.protocol.BackendPluginInfo
import fleet.plugins.smartMode.protocol.BackendPluginsApi
import fleet.util.async.catching
import kotlinx.coroutines.flow.Flow
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.Link

/**
 * Loads the backend's plugins into the list. The loading text shows while the call runs; a failure
 * shows its stack trace and empties the list.
 */
internal suspend fun loadBackendPlugins(
  editorState: StateCell<SimpleEditorState>,
  listState: StateCell<List<BackendPluginInfo>>,
  pluginsService: Service<BackendPluginsApi>,
) {
  catching {
    editorState.update(LoadingPluginsEditor)
    listState.update(EmptyPluginsList)
    val plugins = diagnosticsRpcCall(pluginsService, LoadBackendPlugins)
    listState.update(ConstantPluginsList(plugins))
    editorState.update(DefaultEditorState)
  }.onFailure {
    editorState.update(StackTraceEditorState(it))
    listState.update(EmptyPluginsList)
  }
}

/** The statuses of the project roots the backend opened, as they change. */
internal fun backendIndexingStatus(service: Service<BackendIndexingStatusApi>): Flow<List<ProjectRootStatus>> =
  query { SharedProjectRootStatusEntity.providerAttr.entities(service.provider).map { it.status } }.asValuesFlow()

/** One [row] for each of the rows. */
internal fun ElnoviaContext.table(rows: State<List<String>>, row: (ElnoviaContext, String) -> Unit) {
  Column {
    for (value in rows.value) row(this, value)
  }
}

/** The row above the plugins: a link that loads them again. */
internal fun RowScope.TickRowContent(tick: StateCell<Int>) {
  UiText("Backend plugins:")
  Spacer(Modifier.width(8.dp))
  Link("Reload") { tick.update { it + 1 } }
}
