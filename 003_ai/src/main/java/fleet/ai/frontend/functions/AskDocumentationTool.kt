/*
 * Provides a chat tool that searches product documentation for a question and hands the found
 * documents back to the chat. `evaluate` marks the triggering message as in progress, picks the
 * query, waits for a cloud configuration, retrieves up to `maxDocumentCount` documents with the
 * subclass's profile and sources, and shapes the result according to the chat type. The two
 * subclasses differ only in description and in the extra unversioned sources they search. `create`
 * chooses a subclass from the frontend settings and returns null when the feature is disabled.
 */
package fleet.ai.frontend.functions

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatMessage
import ai.grazie.model.task.library.v2.chat.toTaskMessage
import ai.grazie.model.task.library.v2.qna.QnaRespondToDocSearchTask
import ai.grazie.qa.PrioritizedSource
import com.jetbrains.rhizomedb.takeIfExists
import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.cloud.common.llm.Description
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.FunctionResponse
import fleet.ai.frontend.api.valueOrNull
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.ai.frontend.settings.AiFeature
import fleet.common.plugins.currentShipPluginVersion
import fleet.frontend.settings.queryFrontendSettings
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.waitForNotNull
import fleet.navigation.frontend.api.AiChatType
import fleet.util.logging.KLoggers
import kotlinx.serialization.Serializable

private val logger = KLoggers.logger(AskDocumentationTool::class)

sealed class AskDocumentationTool(private val chat: AiChatEntity, private val message: ChatMessageEntity?): AiFunctionTool<AskDocumentationTool.Arguments> {

  // Both subclasses report this same tool name; only their description, sources and settings
  // differ.
  override val name: String = "ask-documentation-v2"
  override val serializer = Arguments.serializer()

  abstract val profile: String
  // The outer list holds source groups, and each inner list pairs source names with integer
  // priorities within that group.
  abstract val prioritizedSources: List<List<PrioritizedSource>>
  abstract val maxDocumentCount: Int

  override suspend fun evaluate(arguments: Arguments, model: LLMProfileID?): TasksChatMessage {
    val question = arguments.question
    change {
      shared {
        // If the message entity no longer exists, or no message was given, the progress text is
        // skipped.
        message?.takeIfExists()?.meta = ChatMessageMeta.InProgress("Searching in documentation…")
      }
    }

    // A blank argument falls back to the chat's last user message; if there is none, evaluation
    // throws instead of querying.
    val query = question.takeIf { it.isNotBlank() } ?: chat.getLastUserMessage() ?: error("No question was asked")
    logger.debug("Ask QA service: $query")
    // Suspends until the configuration lookup yields a non-null value, so the retrieval below
    // never runs without a configuration.
    val configuration = waitForNotNull {
      obtainGrazieCloudConfiguration().valueOrNull()
    }
    val documents = withActiveGrazieConfiguration(configuration) { activeConfiguration ->
      withGrazieClient(activeConfiguration) { client ->
        client.meta().qa().retrieveV2(query, maxDocumentCount, profile, prioritizedSources)
      }
    }
    // An empty result is raised as an error rather than returned as an empty response.
    if (documents.isEmpty()) {
      error("Nothing was found for the query")
    }

    val processedDocuments = documents.map { processDocument(it) }
    // Task chats get a task message built from the documents; any other chat type gets them
    // wrapped in a function response.
    return if (chat.type == AiChatType.Tasks) {
      QnaRespondToDocSearchTask.default(processedDocuments).toTaskMessage()
    }
    else {
      FunctionResponse(wrapResponse(processedDocuments))
    }
  }

  @Serializable
  data class Arguments(
    @Description("The query to be searched for in the documentation. Should be clear, precise, and self-contained.")
    val question: String,
  ) : ToolArguments

  class Fleet(chat: AiChatEntity, message: ChatMessageEntity?) : AskDocumentationTool(chat, message) {

    override val description: String = FLEET_PROMPT
    override val profile: String = "fleet-ide"
    /**
     * Built once, when the tool is constructed, from the plugin version current at that moment.
     */
    override val prioritizedSources = buildPrioritizedSources()
    override val maxDocumentCount = 10
  }

  class FleetKotlin(chat: AiChatEntity, message: ChatMessageEntity?): AskDocumentationTool(chat, message) {

    override val description = FLEET_KOTLIN_PROMPT
    override val profile = "fleet-ide"
    override val prioritizedSources = buildPrioritizedSources(listOf("kotlin-init", "kotlin-multiplatform-development-init"))
    override val maxDocumentCount = 10
  }

  companion object {
    fun create(aiChatEntity: AiChatEntity, message: ChatMessageEntity?): AiFunctionTool<Arguments>? {
      // The branches cover each setting value, and the Disabled setting yields no tool.
      return when (queryFrontendSettings(AiFeature.Chat.qaSources)) {
        QaServiceSource.Fleet -> Fleet(aiChatEntity, message)
        QaServiceSource.FleetAndKotlin -> FleetKotlin(aiChatEntity, message)
        QaServiceSource.Disabled -> null
      }
    }

    private fun buildPrioritizedSources(unversionedSources: List<String> = emptyList()): List<List<PrioritizedSource>> {
      val productSource = "jetbrains-fleet"
      val pluginVersion = currentShipPluginVersion()
      val recentVersions = getRecentVersions(pluginVersion.major, pluginVersion.minor)
      val versionedProductSources = recentVersions.map { (major, minor) -> "$productSource-$major.$minor" }
      // Reversing before indexing gives the last recent version priority 0. If the recent versions
      // were (1,40) then (1,41), this yields "jetbrains-fleet-1.41" at 0 and
      // "jetbrains-fleet-1.40" at 1.
      val prioritizedVersionedSources = listOf(
        versionedProductSources.asReversed().mapIndexed { index, source -> PrioritizedSource(source, index) }
      )
      // Each unversioned source forms its own single-entry group at priority 0. For FleetKotlin
      // the result is the versioned group followed by one group for "kotlin-init" and one for
      // "kotlin-multiplatform-development-init".
      val prioritizedUnversionedSources = unversionedSources.map { source ->
        listOf(PrioritizedSource(source, 0))
      }
      return prioritizedVersionedSources + prioritizedUnversionedSources
    }
  }
}
