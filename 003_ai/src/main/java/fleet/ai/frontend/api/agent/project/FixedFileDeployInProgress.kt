/*
 * Adds the given file content at its path to the state's project, then marks the result as in
 * progress with the retry count and the path.
 */
package fleet.ai.frontend.api.agent.project

import ai.grazie.code.agents.AiAgentState

import fleet.common.ai.addFile

internal class FixedFileDeployInProgress(private val path: String, private val content: String) :
    (ProjectDeployAgent.Deploy) -> AiAgentState<ProjectDeployAgent.Deploy> by {
    AiAgentState.InProgress(it.copy(project = it.project.addFile(path, content)),
        "Deploy attempt #${it.retry} with fixed file $path")
}
