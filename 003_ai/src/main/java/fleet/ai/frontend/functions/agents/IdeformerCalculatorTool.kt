/*
 * Gives a chat agent a calculator. The tool registry holds the four Float arithmetic tools, the
 * agent runs on the default action model, and the usage prompt tells the model to call this tool
 * for maths. While the agent works, each reported tool call updates the in-progress meta of the
 * chat message identified by messageUid, so the chat can show which operation is running.
 */
package fleet.ai.frontend.functions.agents

import ai.grazie.code.agents.core.tools.ToolRegistry
import ai.grazie.code.agents.ideformer.model.agent.IdeFormerAgent
import ai.grazie.code.agents.ideformer.model.agent.IdeFormerAgent.GrazieDefault.Config as GrazieConfig
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.takeIfExists
import fleet.ai.common.ChatMessageMeta
import fleet.ai.common.PromptContextBuilder
import fleet.ai.common.ext.ellipsise
import fleet.ai.common.prompts.defaultActionModelId
import fleet.ai.frontend.api.AiToolWithUsagePrompt
import fleet.ai.frontend.api.agent.ideformer.ConfiguredAgent
import fleet.ai.frontend.api.agent.ideformer.IdeformerAgentTool
import fleet.ai.frontend.api.agent.ideformer.IdeformerMessage
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.kernel.change
import fleet.kernel.shared
import fleet.util.UID

class IdeformerCalculatorTool(private val messageUid: UID?) : IdeformerAgentTool<IdeFormerAgent.GrazieDefault, GrazieConfig>(),
                                                               AiToolWithUsagePrompt {

  override val name: String = "calculator-tool"
  override val description: String = "This tool is used to perform mathematical operations such as addition, subtraction, multiplication and division."

  /**
   * All four tools sit in one stage, and their names are what processToolCall matches on.
   */
  override fun createToolRegistry(): ToolRegistry = ToolRegistry {
    stage {
      tool(AddTool)
      tool(SubtractTool)
      tool(DivideTool)
      tool(MultiplyTool)
    }
  }

  override fun configureAgent(): ConfiguredAgent<IdeFormerAgent.GrazieDefault, GrazieConfig> = ConfiguredAgent(
    agent = IdeFormerAgent.Legacy.Simple.Grazie.Universal,
    configuration = GrazieConfig(
      GrazieConfig.LLM(defaultActionModelId))
  )

  override suspend fun processToolCall(message: IdeformerMessage.ToolCalled) {
    // Any other tool name yields null, which clears the message's in-progress meta instead of
    // leaving the previous text.
    val progressMessage = when (message.name) {
      AddTool.name -> "Adding"
      SubtractTool.name -> "Subtracting"
      MultiplyTool.name -> "Multiplying"
      DivideTool.name -> "Dividing"
      else -> null
    }

    // With no messageUid, or once the entity no longer exists (takeIfExists), the meta write is
    // skipped.
    val messageEntity = messageUid?.let { ChatMessageEntity.MessageUIDAttr.entity(it) }
    change {
      shared {
        messageEntity?.takeIfExists()?.meta = progressMessage?.let { ChatMessageMeta.InProgress(it.ellipsise()) }
      }
    }
  }

  override fun usagePrompt(builder: PromptContextBuilder): PromptContextBuilder = builder.apply {
    // The this@ label is needed because inside apply, this is the builder, so the rule names the
    // tool as "calculator-tool".
    rule("ALWAYS call ${this@IdeformerCalculatorTool.name} if you need to perform mathematical operations.")
    rule("The tool will respond with the result of the operation.")
  }
}
