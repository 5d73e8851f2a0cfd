/*
 * Turns one agent state into a progress-update function that DeployProgressCallback hands to the
 * progress provider.
 */
package fleet.ai.frontend.actions

import ai.grazie.code.agents.AiAgentState
import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.frontend.api.agent.project.ProjectDeployAgent
import fleet.api.BackendProgress

// Copies the agent's in-progress title and message into the backend progress
internal class ProgressFromAgentState(private val state: AiAgentState<ProjectDeployAgent.Deploy>) : (ChangeScope, BackendProgress) -> BackendProgress {
  override fun invoke(changeScope: ChangeScope, progress: BackendProgress): BackendProgress {
    // The cast throws ClassCastException for any other state, and DeployProgressCallback builds
    // this only for InProgress states.
    val inProgress = state as AiAgentState.InProgress
    return progress.copy(title = inProgress.progressTitle, message = inProgress.progressMessage)
  }
}
