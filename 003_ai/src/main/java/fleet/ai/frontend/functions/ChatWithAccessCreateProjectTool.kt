/*
 * Exposes a create-project tool that the chat model can call with a project description.
 * Evaluating it clears the meta of the latest chat component that has one, then wraps the
 * description as one user message and passes it to workspace generation in the AI plugin's scope.
 * The usage prompt adds a rule naming the tool.
 */
package fleet.ai.frontend.functions

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatMessage

import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.cloud.common.llm.Description
import fleet.ai.common.PromptContextBuilder
import fleet.ai.frontend.AiPlugin
import fleet.ai.frontend.actions.generateWorkspace
import fleet.ai.frontend.api.AiToolWithUsagePrompt
import fleet.ai.frontend.api.FunctionResponse
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatUserMessage
import fleet.ai.frontend.api.internal.ChatMetaComponentEntity
import fleet.ai.frontend.api.internal.messages
import fleet.ai.frontend.api.internal.toLlmChatMessages
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.shared

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

class ChatWithAccessCreateProjectTool(val tab: AiAssistantTabEntity) :
  AiFunctionTool<ChatWithAccessCreateProjectTool.Arguments>, AiToolWithUsagePrompt {

  /**
   * Decoded through serializer; only projectDescription reaches workspace generation, while
   * motivation satisfies AiArgumentsWithMotivation.
   */
  @Serializable
  data class Arguments(
    @Description(text = "Short motivation part for running this command")
    override val motivation: String,
    @Description(text = "Detailed description of the project to be created according the best practices of the language, build system, framework, etc.")
    val projectDescription: String,
  ) : AiArgumentsWithMotivation

  override val name: String = "create-project"

  override val description: String = "creates project by detailed description"

  override val serializer: KSerializer<Arguments> = Arguments.serializer()

  override suspend fun evaluate(arguments: Arguments, model: LLMProfileID?): TasksChatMessage {
    // Clear the meta of the last chat component that still carries one
    val lastMessage = tab.chat.messages().filterIsInstance<ChatMetaComponentEntity>().lastOrNull { it.meta != null }
    // The meta reset is written inside change/shared before generation starts; if no component
    // carries meta, lastMessage is null and nothing is written.
    change {
      shared {
        lastMessage?.meta = null
      }
    }

    val scope = findPluginScope(AiPlugin)
    // The history holds only this description, not the earlier tab messages.
    val history = listOf(AiChatUserMessage(arguments.projectDescription)).toLlmChatMessages()
    generateWorkspace(scope, tab, history)
    // The same fixed success text is returned whenever generateWorkspace returns without throwing.
    return FunctionResponse("Successfully generated project")
  }

  override fun usagePrompt(builder: PromptContextBuilder): PromptContextBuilder = builder.apply {
    rule("Call tool $name when user asked to create new project or follows up with more details.")
  }
}
