package fleet.ai.frontend.api.internal

import ai.grazie.model.task.exec.TaskParameters
import ai.grazie.model.task.id.TaskID
import kotlinx.serialization.Serializable

/**
 * A task the service was asked to run, with its parameters.
 */
@Serializable
data class AiChatTaskMessage(val id: TaskID, val parameters: TaskParameters) : AiChatMessage {
  override val role: AiChatRole = AiChatRole.Task
}
