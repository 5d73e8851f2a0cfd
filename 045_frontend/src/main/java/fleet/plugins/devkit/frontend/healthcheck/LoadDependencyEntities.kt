/*
 * Loads the compile classpath of one JVM source set into the health-check tab's state. Both states
 * are reset first, then entries are fetched over RPC, using the test-dependencies toggle. On
 * failure the editor shows the stack trace and the list is emptied.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

import fleet.api.ProjectRootId
import fleet.common.topology.Service
import fleet.java.protocol.ClasspathEntry
import fleet.java.protocol.JvmProjectModelApi
import fleet.java.protocol.JvmSourceSet
import fleet.kernel.withEntities
import fleet.util.async.catching

import kotlinx.coroutines.flow.toList

import elnovia.StateCell
import elnovia.readNonReactive

internal suspend fun loadDependencyEntities(
    projectModelService: Service<JvmProjectModelApi>,
    healthCheckTab: HealthCheckTabEntity,
    showTestDependenciesState: StateCell<Boolean>,
    dependenciesState: StateCell<SimpleEditorState>,
    dependenciesListState: StateCell<List<ClasspathEntry>>,
    projectRootId: ProjectRootId,
    sourceSet: JvmSourceSet
) = withEntities(projectModelService.provider, healthCheckTab) {
    catching {
        val showTestDependencies = showTestDependenciesState.readNonReactive()
        // Clearing both states before the call keeps entries from a previous load off screen while
        // this one runs.
        dependenciesState.update { simpleEditor() }
        dependenciesListState.update { emptyList() }
        // toList collects the whole flow, so the list is published once, complete.
        val classpath = diagnosticsRpcCall(projectModelService) {
            it.getSourceSetCompileClasspath(projectRootId, sourceSet.id, showTestDependencies)
        }.toList()
        dependenciesListState.update { classpath }
        dependenciesState.update { simpleEditor(editable = false) }
    }.onFailure { exception ->
        // Show the failure's stack trace in the dependencies editor
        dependenciesState.update { simpleEditor(Text.fromString(exception.stackTraceToString()), editable = false) }
        // Clears again in case the failure came after the classpath was published.
        dependenciesListState.update { emptyList() }
    }
}
