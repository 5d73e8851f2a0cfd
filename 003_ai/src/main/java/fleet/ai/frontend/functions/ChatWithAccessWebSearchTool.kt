/*
 * Lets the AI chat search the web. Given a query, process loads the Grazie cloud configuration and
 * runs a web search task through a Grazie client. It joins the streamed text into JSON, parses it
 * into a WebSearchTaskResult and formats the answer and each hit into one FunctionResponse. While
 * this runs, create gives a fixed "Searching" progress chunk, and usagePrompt adds
 * SEARCH_WEB_REFERENCE_INSTRUCTIONS as a rule to the prompt context.
 */
package fleet.ai.frontend.functions

import ai.grazie.gen.tasks.text.webSearch.WebSearchTaskDescriptor
import ai.grazie.gen.tasks.text.webSearch.WebSearchTaskParams
import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.data.v3.TaskStreamText
import ai.grazie.model.task.library.v2.chat.TasksChatMessage
import ai.grazie.model.task.library.webSearch.WebSearchTaskResult
import ai.grazie.utils.json.JSON
import ai.grazie.utils.text
import fleet.ai.cloud.common.llm.Description
import fleet.ai.common.PromptContextBuilder
import fleet.ai.frontend.api.AiToolProgressChunkProducer
import fleet.ai.frontend.api.AiToolWithUsagePrompt
import fleet.ai.frontend.api.FunctionResponse
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.unwrap
import fleet.util.logging.KLoggers
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.onEmpty
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

object ChatWithAccessWebSearchTool : AiToolProgressChunkProducer<ChatWithAccessWebSearchTool.Arguments>(), AiToolWithUsagePrompt {

    private val logger = KLoggers.logger(ChatWithAccessWebSearchTool::class)

    override val name: String = "web-search"

    override val description: String = "Performs search in Web for a given query. Returns urls with snippets of closest matches."

    override val serializer: KSerializer<Arguments> = Arguments.serializer()

    override fun usagePrompt(builder: PromptContextBuilder): PromptContextBuilder {
        builder.rule(SEARCH_WEB_REFERENCE_INSTRUCTIONS)
        return builder
    }

    override suspend fun process(arguments: Arguments, model: LLMProfileID?): TasksChatMessage {
        // The configuration is resolved once and then used both to make it active and to build the
        // client.
        val configuration = unwrap(obtainGrazieCloudConfiguration())
        val rawResponse = withActiveGrazieConfiguration(configuration) {
            withGrazieClient(configuration) { client ->
                logger.debug { "Search in Web: ${arguments.query}" }
                val taskParams = WebSearchTaskParams(arguments.query, 10)
                val call = WebSearchTaskDescriptor.createCallData(taskParams)
                // Only TaskStreamText items are kept, and their content is joined into one string.
                // An empty stream only logs a warning and does not stop processing here.
                val searchResult = text(
                    client.tasksWithStreamData()
                        .execute(call)
                        .onEmpty { logger.warn("No response from AI") }
                        .filterIsInstance<TaskStreamText>()
                ) { it.content }
                searchResult
            }
        }
        // The joined text must be the JSON of a WebSearchTaskResult, and parse errors propagate to
        // the caller.
        val response = JSON.Default.parse(WebSearchTaskResult.serializer(), rawResponse)
        // If there are no results, this throws IllegalStateException, even when the result carries
        // an answer.
        check(response.results.isNotEmpty()) { "Nothing was found for the query" }
        val finalResponse = wrapResponse(response)
        return FunctionResponse(finalResponse)
    }

    /**
     * This ignores the arguments and returns the same Searching progress chunk for every call.
     */
    override fun create(arguments: Arguments): ChatMessageChunk.Function.PersistentProgress? {
        return ChatMessageChunk.Function.PersistentProgress("Searching in Web…", progressType = ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.Searching)
    }

    /**
     * The output is the answer, a blank line and the results header. Each result then adds a blank
     * line, its URL and Title lines, and its content between the start and end markers.
     */
    private fun wrapResponse(response: WebSearchTaskResult): String = buildString {
        appendLine(response.answer)
        appendLine()
        appendLine("Web search results:")

        for (result in response.results) {
            appendLine()
            appendLine("URL: ${result.url}")
            appendLine("Title: ${result.title}")
            appendLine(">>>> Content start")
            appendLine(result.content)
            appendLine("<<<< Content end")
        }
    }

    /**
     * process reads only query. motivation is there to satisfy AiArgumentsWithMotivation.
     */
    @Serializable
    data class Arguments(
        @Description("A short motivation for using this tool")
        override val motivation: String,
        @Description("Query to be passed to search engine. Should be precise and self-contained.")
        val query: String,
    ) : AiArgumentsWithMotivation
}
