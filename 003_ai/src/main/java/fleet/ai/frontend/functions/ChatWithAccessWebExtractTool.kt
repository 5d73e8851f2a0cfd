/*
 * Exposes a chat tool that fetches one web page through the cloud question-answering client and
 * returns its text to the model. process builds a client from the cloud configuration on every
 * call, sends the single URL from Arguments to extractWeb, and formats the response as one text
 * block inside a FunctionResponse. create supplies the progress chunk shown while the fetch runs.
 */
package fleet.ai.frontend.functions

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatMessage
import ai.grazie.qa.ExtractWebResponse
import ai.grazie.qa.SuspendableQuestionAnsweringService
import fleet.ai.cloud.common.createGrazieClient
import fleet.ai.cloud.common.llm.Description
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.frontend.api.AiToolProgressChunkProducer
import fleet.ai.frontend.api.FunctionResponse
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.unwrap
import fleet.util.logging.KLoggers
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * Access web page content for a given URL.
 */
object ChatWithAccessWebExtractTool : AiToolProgressChunkProducer<ChatWithAccessWebExtractTool.Arguments>() {
  private val logger = KLoggers.logger(ChatWithAccessWebExtractTool::class)

  override val name: String = "web-extract"
  override val description: String = "Retrieves a Web page for a given URL. Returns the contents of the page."
  override val serializer: KSerializer<Arguments> = Arguments.serializer()

  override suspend fun process(arguments: Arguments, model: LLMProfileID?): TasksChatMessage {
    val grazieCloudConfiguration = unwrap(obtainGrazieCloudConfiguration())
    val qa = createGrazieClient(grazieCloudConfiguration).meta().qa()

    if (logger.isDebugEnabled) {
      logger.debug("Retrieve a Web page: ${arguments.url}")
    }
    // The qa service is cast to the suspendable interface, so any other implementation throws
    // ClassCastException here; only the one argument URL is sent.
    val response = (qa as SuspendableQuestionAnsweringService).extractWeb(listOf(arguments.url))

    return FunctionResponse(response.wrapResponse())
  }

  private fun ExtractWebResponse.wrapResponse(): String {
    val builder = StringBuilder()
    builder.appendLine("Web retrieve results:")
    // Each result is read as a string-keyed map without checking types, so a non-string value
    // under these keys fails its cast.
    @Suppress("UNCHECKED_CAST")
    for (result in (results as List<Map<String, Any>>)) {
      // The title prefers the page's og:site_name meta content, e.g. content="Docs" gives "Docs";
      // when that tag is missing or empty, substringAfter yields "" and the result's title field
      // is used.
      val url = result["url"] as String?
      val content = result["raw_content"] as String?
      val description = content?.substringAfter("<meta name=\"og:site_name\" content=\"", "")
                          ?.substringBefore("\"")?.takeIf { it.isNotEmpty() }
                        ?: result["title"] as String?
      builder.appendLine()
      builder.appendLine("URL: $url")
      builder.appendLine("Title: ${description}")
      builder.appendLine(">>>> Content start")
      // A missing raw_content or url prints as the text "null" rather than being skipped.
      builder.appendLine(content)
      builder.appendLine("<<<< Content end")
    }

    return builder.toString()
  }

  override fun create(arguments: Arguments): ChatMessageChunk.Function.PersistentProgress? {
    return ChatMessageChunk.Function.PersistentProgress(
      text = "Retrieving a Web page…",
      progressType = ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.Searching,
    )
  }

  @Serializable
  data class Arguments(
    @Description("An URL of a Web page to be retrieved.")
    val url: String,
  ) : ToolArguments
}
