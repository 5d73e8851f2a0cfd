/*
 * Runs ProjectModelLoader behind a failure guard by handing it to catching. In the onFailure
 * branch, the editor cell receives the throwable's stack trace and the list cell is emptied. Both
 * cells are the same ones the loader writes.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import fleet.common.topology.Service
import fleet.java.protocol.JvmProject
import fleet.java.protocol.JvmProjectModelApi
import fleet.util.async.catching
import kotlinx.coroutines.CoroutineScope
import elnovia.StateCell

internal class ProjectModelLoadTask(
  private val editorState: StateCell<SimpleEditorState>,
  private val listState: StateCell<List<JvmProject>>,
  private val projectModelService: Service<JvmProjectModelApi>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // On failure, show the stack trace and clear the project list
    catching(ProjectModelLoader(editorState, listState, projectModelService)).onFailure {
      // This update replaces whatever the loader left in the editor, such as its loading message.
      editorState.update(StackTraceEditorState(it))
      listState.update(ResetProjectList)
    }
  }
}
