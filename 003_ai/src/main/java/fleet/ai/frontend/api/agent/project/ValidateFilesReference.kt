/*
 * Wraps the agent's validateFiles as a function that takes one project file.
 */
package fleet.ai.frontend.api.agent.project

import fleet.common.ai.AiProjectFile

internal class ValidateFilesReference(
    private val receiver: ProjectDeployAgent,
) : (AiProjectFile) -> Any? by { receiver.validateFiles(it) }
