/*
 * Lets an LLM agent report an unrecoverable error to the user through a tool call. The model's
 * JSON arguments are decoded into Arguments, and evaluate hands the title and Markdown message to
 * the injected suspend callback.
 */
package fleet.ai.frontend.api.agent.project

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatFunctionResponseMessage
import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.cloud.common.llm.Description
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.frontend.api.FunctionResponse
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

internal class AbortTool(private val callback: suspend (String, String) -> String) : AiFunctionTool<AbortTool.Arguments> {
    override val name = "NotifyUserAboutFatalError"
    override val description = "Notifies user about unrecoverable error with meaningful message to user"
    override val serializer: KSerializer<Arguments> = Arguments.serializer()

    @Serializable
    data class Arguments(
        @Description("Short title of error message")
        val title: String,
        @Description("Markdown text with instruction to fix failure")
        val message: String
    ) : ToolArguments

    override suspend fun evaluate(
        arguments: Arguments,
        model: LLMProfileID?,
    ): TasksChatFunctionResponseMessage {
        // The reply sent back to the model is the fixed text "Notified", whatever string the
        // callback returns.
        callback(arguments.title, arguments.message)
        return FunctionResponse("Notified")
    }
}
