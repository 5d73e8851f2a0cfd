/*
 * Answers a semantic code search tool call by querying the embeddings service and rendering the
 * hits as text for the model. process checks the feature setting and obtains the cloud
 * configuration, then streams findInEmbeddings results. Validated items pass on, invalidated ones
 * are only recorded in two local accumulators, and results outside the workspace are dropped
 * before the rest are grouped per file and capped. Snippets are printed with overlapping lines
 * removed, and describeLimitations appends reasons the list may be incomplete; with no results, a
 * diagnosis of the workspace's git and discovery state is returned instead.
 */
package fleet.ai.frontend.functions.context

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatMessage
import fleet.ai.cloud.common.llm.Description
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.common.LinkType
import fleet.ai.common.PromptContextBuilder
import fleet.ai.common.encodeFileAddress
import fleet.ai.common.relativeToRoot
import fleet.ai.frontend.api.AiToolProgressChunkProducer
import fleet.ai.frontend.api.AiToolWithUsagePrompt
import fleet.ai.frontend.api.FunctionResponse
import fleet.ai.frontend.api.cloud.isJetBrainsLicense
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.unwrap
import fleet.ai.frontend.search.embArk.EmbArkRepositoryEntity
import fleet.ai.frontend.search.embArk.FindInEmbeddingsItem
import fleet.ai.frontend.search.embArk.embArkDiscoveryResultsReady
import fleet.ai.frontend.search.embArk.embArkRepositoryNames
import fleet.ai.frontend.search.embArk.embArkWontProbablyWorkWithoutStaging
import fleet.ai.frontend.search.embArk.findInEmbeddings
import fleet.ai.frontend.search.embArk.obtainGrazieCloudConfigurationForEmbArk
import fleet.ai.frontend.settings.AiFeature
import fleet.ai.frontend.settings.AiStagingSettings
import fleet.git.frontend.repositories
import fleet.git.frontend.worktree
import java.util.Comparator
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transform
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

private const val MAX_MATCHES = 10
private const val MAX_LINES_PER_SNIPPET = 5

/**
 * Passed as maxMatches both to findInEmbeddings and to limitedSearchResultsByFile, and quoted in
 * the tool description and in the truncation notice.
 */
private const val COMPLETED_FILES_LIMIT = 10

/**
 * Caps how many lines of each snippet are printed, counted after the lines already shown by an
 * earlier snippet have been dropped.
 */
private const val COMPLETED_SNIPPETS_PER_FILE_LIMIT = 5

object SearchInEmbeddingsTool : AiToolProgressChunkProducer<SearchInEmbeddingsTool.Arguments>(), AiToolWithUsagePrompt {
    override suspend fun process(
        arguments: Arguments,
        model: LLMProfileID?
    ): TasksChatMessage {
        // A disabled feature is reported to the model as an ordinary response rather than as an
        // error.
        if (!AiFeature.Chat.semanticSearch.isEnabled()) {
            return FunctionResponse("Semantic search is disabled by a setting.")
        }

        val grazieConfiguration = unwrap(obtainGrazieCloudConfigurationForEmbArk())

        // These two accumulators are written from inside the transform lambda, so they hold their
        // final values only once the flow has been consumed by limitedSearchResultsByFile; both
        // the empty-result diagnosis and the final notes read them afterwards.
        var anyItemsInvalidatedByCommitNotFound = false
        val itemsInvalidatedByFileChanged = mutableListOf<FindInEmbeddingsItem.Invalidated.ByFileChanged>()

        // Within each file the results are ordered by snippet start offset, which the overlap
        // trimming below relies on; the second element of the pair is handed to
        // describeLimitations, which prints the truncation notice when it is true.
        val (topValidatedSearchResults, resultsWereTruncated) = findInEmbeddings(
            arguments.query,
            maxMatches = COMPLETED_FILES_LIMIT,
            grazieCloudConfiguration = grazieConfiguration
        ).transform<FindInEmbeddingsItem, FindInEmbeddingsItem.Validated> {
            // Only Validated items are emitted downstream; a commit-not-found item just sets a
            // flag, while file-changed items are kept so their addresses can be listed later.
            when (it) {
                is FindInEmbeddingsItem.Validated -> emit(it)
                is FindInEmbeddingsItem.Invalidated.ByCommitNotFound -> {
                    anyItemsInvalidatedByCommitNotFound = true
                }
                is FindInEmbeddingsItem.Invalidated.ByFileChanged -> {
                    itemsInvalidatedByFileChanged.add(it)
                }
            }
        }.filter {
            // don't process results outside the workspace
            it.fileAddress.relativeToRoot() != null
        }.map { it.fileAddress to it }.limitedSearchResultsByFile(
            maxMatches = COMPLETED_FILES_LIMIT,
            inFileComparator = compareBy { it.searchResultWithType.sourcePosition.startOffset }
        )

        // The checks run in order and stop at the first that applies: no repositories, no remotes
        // anywhere, or no discovery results while embArkWontProbablyWorkWithoutStaging holds; only
        // the last branch lists the detailed limitations plus a generic hint.
        if (topValidatedSearchResults.isEmpty()) {
            val message = buildString {
                appendLine("## No search results")

                if (repositories().isEmpty()) {
                    appendLine("- There are no git repositories in the workspace")
                } else if (repositories().all { it.remotes.isEmpty() }) {
                    appendLine("- None of the git repositories have remotes configured")
                } else if (repositories().all { !it.embArkDiscoveryResultsReady } && embArkWontProbablyWorkWithoutStaging) {
                    appendLine("- The semantic search is currently only available on staging. User may use ${AiStagingSettings.aiApiStagingToken.key} setting to provide an API access token for staging")
                } else {
                    describeLimitations(
                        resultsWereTruncated = resultsWereTruncated,
                        anyItemsInvalidatedByCommitNotFound = anyItemsInvalidatedByCommitNotFound,
                        itemsInvalidatedByFileChanged = itemsInvalidatedByFileChanged
                    )
                    appendLine("- Otherwise, something might have gone wrong. The user might need to check the logs for more details")
                }
            }
            return FunctionResponse(message)
        }

        val message = buildString {
            appendLine("## Search results:")

            topValidatedSearchResults.forEach { (fileAddress, searchResults) ->
                appendLine("--------------------------")
                // The link carries the line number of the first snippet, which is the earliest one
                // because of the start-offset ordering; for an empty list it is null.
                appendLine("file: ${encodeFileAddress(fileAddress, LinkType.File(fileAddress), searchResults.firstOrNull()?.lineNumber)}")
                appendLine(">>>> relevant snippets start")
                // Holds the line just after the last printed line of the previous snippet in this
                // file; it restarts at 0 for each file.
                var prevSnippetLineEnd = 0L
                searchResults.forEach { validatedSearchResult ->
                    val linesToSkip = (prevSnippetLineEnd - validatedSearchResult.lineNumber).coerceAtLeast(0)
                    val snippetLinesToShow = validatedSearchResult.codeSnippet
                        .lineSequence()
                        .drop(linesToSkip.toInt())
                        .take(COMPLETED_SNIPPETS_PER_FILE_LIMIT)
                        .toList()
                    if (snippetLinesToShow.isNotEmpty()) {
                        // The gap mark appears only when this snippet starts after the previous
                        // end, so a file's first snippet at any line above 0 gets one, while
                        // contiguous or overlapping snippets are joined without it.
                        if (validatedSearchResult.lineNumber > prevSnippetLineEnd) {
                            // mark the gap between this snippet and the previous one
                            appendLine('…')
                        }
                        appendLine(snippetLinesToShow.joinToString("\n"))

                        prevSnippetLineEnd =
                            validatedSearchResult.lineNumber + linesToSkip + snippetLinesToShow.size
                    }
                }
                // A trailing ellipsis is printed after every file's snippets, wherever the last
                // one ended.
                appendLine('…')
                appendLine("<<<< relevant snippets end")
            }
            appendLine("--------------------------")
            // Limitations are appended even when results exist, so the model can tell the user why
            // the list might be incomplete.
            describeLimitations(
                resultsWereTruncated = resultsWereTruncated,
                anyItemsInvalidatedByCommitNotFound = anyItemsInvalidatedByCommitNotFound,
                itemsInvalidatedByFileChanged = itemsInvalidatedByFileChanged
            )
        }
        return FunctionResponse(message)
    }

    /**
     * Appends lines explaining why results may be missing. Not-ready repositories are listed by
     * worktree path. The 'no embeddings built' block appears only when no EmbArkRepositoryEntity
     * exists and at least one repository is ready, and it lists ready repositories with no embArk
     * repository names. The truncation, commit-not-found and file-changed notices follow their
     * arguments, and the note about recent additions is always the last line.
     */
    private fun StringBuilder.describeLimitations(
        resultsWereTruncated: Boolean,
        anyItemsInvalidatedByCommitNotFound: Boolean,
        itemsInvalidatedByFileChanged: List<FindInEmbeddingsItem.Invalidated.ByFileChanged>
    ) {
        val discoveredRepos = EmbArkRepositoryEntity.all().map { it.name }
        val notReadyRepos = repositories().filterNot { it.embArkDiscoveryResultsReady }
        if (notReadyRepos.isNotEmpty()) {
            appendLine("- These git repositories don't have embeddings discovery results yet (possibly due to a failure, the user might need to check the logs for more details):")
            notReadyRepos.forEach {
                appendLine("  - ${it.worktree.path}")
            }
        }
        if (discoveredRepos.isEmpty() && notReadyRepos.size < repositories().size) {
            appendLine("- These git repositories don't have embeddings built on the server, so the search results might be incomplete:${if (isJetBrainsLicense()) " (the user might need to check the JBAI-A-580 article about which repositories are indexed)" else ""}")
            repositories().forEach { repository ->
                if (repository.embArkDiscoveryResultsReady && repository.embArkRepositoryNames.isEmpty()) {
                    appendLine("  - ${repository.worktree.path}")
                }
            }
        }
        if (resultsWereTruncated) {
            appendLine("The results were limited to $COMPLETED_FILES_LIMIT matches. Some relevant files might not have been found by this search.")
        }
        if (anyItemsInvalidatedByCommitNotFound) {
            appendLine("- Some search results were invalidated because of the corresponding commit not being found in the git repository. The user might need to run `git fetch` on the main branch and re-run the search")
        }
        if (itemsInvalidatedByFileChanged.isNotEmpty()) {
            appendLine("- Some search results were invalidated because of the corresponding file version mismatch. The user might need to sync their worktree with the remote and re-run the search")
            itemsInvalidatedByFileChanged.forEach {
                // File-changed items without a file address still trigger the notice above but are
                // not listed.
                it.fileAddress?.let { fileAddress ->
                    appendLine("  - ${encodeFileAddress(fileAddress, LinkType.File(fileAddress))}")
                }
            }
        }
        appendLine("- Recent additions to files might not be reflected in the results yet")
    }

    override val name: String
        get() = "search-in-embeddings"

    /**
     * The limits in this text are interpolated from the constants, so they follow any change to
     * them.
     */
    override val description: String
        get() = """
            Find snippets of code from the codebase most semantically relevant to the search query.    
            To avoid overwhelming output, the results are limited to $COMPLETED_FILES_LIMIT code snippets, no more than $COMPLETED_SNIPPETS_PER_FILE_LIMIT lines per snippet.
        """.trimIndent()

    /**
     * Both fields are required; create prints motivation only when it is not blank.
     */
    @Serializable
    data class Arguments(
        @Description(text = "The search query to find relevant code. You should reuse the user's exact query/most recent message with their wording unless there is a clear reason not to.")
        val query: String,
        @Description(text = "Short descriptive motivation as to what the goal is, why this tool is being used, and how it contributes to the goal.")
        val motivation: String
    ) : ToolArguments

    override val serializer: KSerializer<Arguments> = Arguments.serializer()

    override fun create(arguments: Arguments): ChatMessageChunk.Function.PersistentProgress? =
        createPersistentProgress(arguments)

    /**
     * Builds a label such as 'Searching semantically for `query`', with the motivation on a second
     * line when it is not blank.
     */
    private fun createPersistentProgress(arguments: Arguments) =
        ChatMessageChunk.Function.PersistentProgress(
            buildString {
                append("Searching semantically for")
                append(" `${arguments.query}`")
                if (arguments.motivation.isNotBlank()) {
                    appendLine()
                    append(arguments.motivation)
                }
            },
            progressType = ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.Searching
        )

    /**
     * Adds the rules to the given builder and returns that same builder so calls can be chained.
     */
    override fun usagePrompt(builder: PromptContextBuilder): PromptContextBuilder {
        builder.rule("This is a semantic search tool over embeddings, so the query should ask for something semantically matching what is needed.")
        builder.rule("This is best for searching by vague or imprecise queries, like 'find the code that does X' or 'where is the file about Y'. Call '$name' tool when users tries to find code by description OR when users don't know where implementation is located.")
        builder.rule("Unless there is a clear reason to use your own search query, please just reuse the user's exact query with their wording.")
        builder.rule("User's exact wording/phrasing can often be helpful for the semantic search query. Keeping the same exact question format can also be helpful.")
        builder.rule("If applicable, the user has to be notified about the reasons the results might be incomplete.")
        return builder
    }
}
