/*
 * Fills two shared state cells in a fixed order: show a loading message and empty the list, fetch
 * the projects through diagnosticsRpcCall, store them, then clear the editor.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import fleet.common.topology.Service
import fleet.java.protocol.JvmProject
import fleet.java.protocol.JvmProjectModelApi
import kotlinx.coroutines.CoroutineScope
import elnovia.StateCell

internal class ProjectModelLoader(
  private val editorState: StateCell<SimpleEditorState>,
  private val listState: StateCell<List<JvmProject>>,
  private val projectModelService: Service<JvmProjectModelApi>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    editorState.update(LoadingProjectModelInfoEditor)
    listState.update(ClearProjectList)

    // If this call throws, the remaining updates are skipped, so the cells keep the loading
    // message and the empty list.
    val projectsList = diagnosticsRpcCall(projectModelService, AvailableProjectsFetch)

    listState.update(ProjectListSetter(projectsList))

    editorState.update(ClearEditor)
  }
}
