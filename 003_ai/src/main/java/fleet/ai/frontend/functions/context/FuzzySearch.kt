/*
 * Builds a text report of files matching the queries: the first three ranked results get full
 * context cut to a per-file token limit, the rest are listed one per line, and an empty result
 * yields a fixed message.
 */
package fleet.ai.frontend.functions.context

import ai.grazie.model.llm.profile.LLMProfileID

import fleet.ai.cloud.common.llm.getContextSize
import fleet.ai.common.obtainBaseTokenCounter
import fleet.ai.common.takeAiTokens
import fleet.ai.frontend.api.FileContextStrategy
import fleet.ai.frontend.api.collectFilesContext
import fleet.ai.frontend.api.getFilesByQueriesWithRanking

private const val QUERY_LIMIT = 100

private const val RESULT_LIMIT = 10

suspend fun fuzzySearchFilesContext(queries: List<String>, motivation: String, model: LLMProfileID?): String {
    val files = getFilesByQueriesWithRanking(queries, motivation, QUERY_LIMIT, RESULT_LIMIT)
    if (files.isEmpty()) {
        return "No files found by query"
    } else {
        val tokenCounter = obtainBaseTokenCounter()
        // A tenth of the model's context size, e.g. 32000 gives 3200; with no model it is 4096.
        val maxTokensPerFile = model?.let { getContextSize(it) }?.let { it / 10 } ?: 4096
        return buildString {
            appendLine("Found files:")
            collectFilesContext(files.take(3), FileContextStrategy.Full).forEach { context ->
                appendLine(context.takeAiTokens(maxTokensPerFile))
                // Counts the untrimmed context, so the note marks entries that went over the
                // limit.
                if (tokenCounter.count(context) > maxTokensPerFile) {
                    appendLine("... (context was trimmed)")
                }
            }
            appendLine()
            appendLine("Other related files:")
            files.drop(3).forEach { appendLine(it.joinToString()) }
        }
    }
}
