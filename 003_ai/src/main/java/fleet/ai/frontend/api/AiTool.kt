/*
 * Connects AI function tools to the plugin contribution system and adapts agent tools to the LLM
 * agent tool interface. evaluate and FunctionResponse forward to the cloud-common functions of the
 * same names, which are imported under aliases. toLlmAgentTool wraps an AiAgentTool so that doEval
 * decodes the JSON arguments with the tool's serializer and then evaluates them. Both steps report
 * errors as a Result. registerAiTools stores a provider lambda and an optional access type in a
 * new AiToolEntity. Its no-argument overload checks the plugin-extension chat feature flag each
 * time the provider runs.
 */
package fleet.ai.frontend.api

import kotlin.Result
import ai.grazie.llm.tools.LLMAgentTool
import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatFunctionResponseMessage
import ai.grazie.model.task.library.v2.chat.TasksChatMessage
import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.cloud.common.llm.buildRawSchema
import fleet.ai.cloud.common.llm.evaluate as evaluateTool
import fleet.ai.cloud.common.llm.FunctionResponse as toolFunctionResponse
import fleet.ai.cloud.common.llm.registerToolDescriptionProvider
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.ai.frontend.functions.ChangeSettingTool
import fleet.ai.frontend.functions.ChatExecuteAction
import fleet.ai.frontend.functions.VoiceInvokeActionTool
import fleet.ai.frontend.settings.AiFeature
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.util.async.catching
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * The aliased import lets this extension reach the cloud-common evaluate of the same name rather
 * than resolve to itself.
 */
suspend fun <Arguments : ToolArguments> AiFunctionTool<Arguments>.evaluate(
  values: JsonObject,
  model: LLMProfileID?,
): Result<TasksChatMessage?> =
  this.evaluateTool(values, model)

fun AiFunctionTool<*>.FunctionResponse(content: String): TasksChatFunctionResponseMessage =
  this.toolFunctionResponse(content)

/**
 * Turns an [AiAgentTool] into an [LLMAgentTool].
 */
fun <Arguments : ToolArguments, Ctx> AiAgentTool<Arguments, Ctx>.toLlmAgentTool() =
  object : LLMAgentTool<Ctx>() {
    override val name: String get() = this@toLlmAgentTool.name

    override val description: String get() = this@toLlmAgentTool.description

    override suspend fun doEval(context: Ctx, values: JsonObject): Result<*> {
      // A decoding error returns a failed Result at once, so evaluate is never called with
      // arguments that failed to parse.
      val parsedArguments = catching { Json.decodeFromJsonElement(this@toLlmAgentTool.serializer, values) }.getOrElse {
        return Result.failure<Unit>(it)
      }

      // Errors thrown by evaluate are captured by catching into the returned Result instead of
      // escaping doEval.
      return catching { this@toLlmAgentTool.evaluate(context, parsedArguments) }
    }

    override fun schema(): JsonObject = this@toLlmAgentTool.buildRawSchema()

    // Every input is accepted here, so bad arguments come to light only when doEval decodes them.
    override suspend fun validate(context: Ctx, values: JsonObject): Result<Unit> = Result.success(Unit)
  }

/**
 * Registers description providers for the ids used by the chat action, setting-change and voice
 * action tools.
 */
fun ContributionScope.registerToolDynamicDescriptions() {
  registerToolDescriptionProvider(provider = ChatExecuteAction.IdDescriptionProvider)
  registerToolDescriptionProvider(provider = ChangeSettingTool.SettingIdDescriptionProvider)
  registerToolDescriptionProvider(provider = VoiceInvokeActionTool.ActionIdDescriptionProvider)
}

fun ContributionScope.registerAiTools(
  requiredAccess: AccessType? = null,
  tools: (AiAssistantTabEntity, ChatMessageEntity?) -> List<AiFunctionTool<*>>,
) {
  // Each call creates its own entity, and the stored lambda is called later with the tab and an
  // optional message.
  new(AiToolEntity) {
    it[AiToolEntity.toolsProvider] = tools
    it[AiToolEntity.requiredAccess] = requiredAccess
  }
}

@ContributionPoint
fun ContributionScope.registerAiTools(
  requiredAccess: AccessType? = null,
  tools: () -> List<AiFunctionTool<*>>,
) {
  // The flag is read inside the lambda, so a change takes effect on later calls without
  // registering again. The tab and message are ignored.
  registerAiTools(requiredAccess) { _, _ -> if (AiFeature.Chat.extendFromPlugins.isEnabled()) tools() else emptyList() }
}
