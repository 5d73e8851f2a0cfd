package fleet.ai.frontend.functions

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatMessage
import fleet.ai.cloud.common.llm.Description
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.common.PromptContextBuilder
import fleet.ai.common.decodeFileAddress
import fleet.ai.common.guessCompleteAddress
import fleet.ai.common.relativeToRoot
import fleet.ai.frontend.api.AiToolProgressChunkProducer
import fleet.ai.frontend.api.AiToolWithUsagePrompt
import fleet.ai.frontend.api.FunctionResponse
import fleet.ai.frontend.api.getReadmesFilesContext
import fleet.ai.frontend.api.getRecentFilesContext
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.workspace.WorkspaceInfo
import fleet.ai.frontend.api.workspace.WorkspaceInfoEntity
import fleet.ai.frontend.functions.context.GetFileTool
import fleet.ai.frontend.functions.context.ListDirTool
import fleet.ai.frontend.functions.context.SearchInEmbeddingsTool
import fleet.ai.frontend.functions.context.SearchInTextIndexTool
import fleet.ai.frontend.functions.context.fuzzySearchFilesContext
import fleet.ai.frontend.functions.context.retrieveClassContext
import fleet.ai.frontend.settings.AiFeature
import fleet.ai.frontend.vcs.providers.FleetGitDiffProvider
import fleet.git.frontend.RepositoryEntity
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import kotlin.time.Duration.Companion.seconds
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

object ChatContextRetrievalTool : AiToolProgressChunkProducer(), AiToolWithUsagePrompt {
    override val name: String = "get-context"
    override val description: String = "retrieves context to properly answer user question"

    @Serializable
    data class Arguments(
        val type: ContextType,
        @Description("Brief motivation to gather context")
        val motivation: String,
        @Description("absolute path to a file or a directory that ALWAYS starts with scheme fleet-file:// and ALWAYS contains 'hostId' as the host of the URL and 'root' as a URL parameter.")
        val absolutePath: String? = null,
        @Description("Name of the class to retrieve")
        val className: String? = null,
        @Description("At least 5 unique VARIANTS of filenames to search")
        val queries: List<String>? = null
    ) : ToolArguments

    override val serializer: KSerializer<Arguments>
        get() = Arguments.serializer()

    override suspend fun process(arguments: Arguments, model: LLMProfileID?): TasksChatMessage {
        val motivation = arguments.motivation

        return when (arguments.type) {
            // A missing argument for the chosen type throws via error() instead of returning a
            // response; the other fields of Arguments are ignored for that type.
            ContextType.File -> GetFileTool.doEvalSafe(
                arguments.absolutePath ?: error("Provide absolute path"),
                model
            )

            ContextType.Directory -> ListDirTool.doEvalSafe(arguments.absolutePath ?: error("Provide absolute path"), model)
            ContextType.Class -> FunctionResponse(
                this,
                result = retrieveClassContext(arguments.className ?: error("Provide class name"))
            )

            ContextType.FilesSearch -> FunctionResponse(
                this,
                fuzzySearchFilesContext(
                    arguments.queries ?: error("Provide search query"),
                    motivation,
                    model
                )
            )

            ContextType.LastViewedFiles -> FunctionResponse(this, result = getRecentFilesContext())
            ContextType.CurrentFile -> FunctionResponse(this, result = getCurrentOpenedFileImpl())
            ContextType.VisibleCode -> FunctionResponse(this, result = getVisibleCode())
            ContextType.Readme -> FunctionResponse(this, result = getReadmesFilesContext(motivation))
            ContextType.LocalChanges -> FunctionResponse(this, result = FleetGitDiffProvider.uncommitedChanges())
            ContextType.LastChangedFiles -> FunctionResponse(this, result = collectRecentFileChanges())
            ContextType.WorkspaceInfo -> FunctionResponse(this, result = collectWorkspaceInfo(WorkspaceInfoEntity.all()))
        }
    }

    internal suspend fun collectWorkspaceInfo(workspaceInfos: Set<WorkspaceInfoEntity>): String {
        // When the setting is off, this returns a readable message instead of throwing, so the
        // model learns why no info came back.
        if (!AiFeature.Project.infoCollection.isEnabled) {
            return "Workspace information collection is disabled in settings `${AiFeature.Project.infoCollection.key}`"
        }
        // Passed on as 30000 ms; the same Duration is printed in the failure message, so the model
        // sees the limit.
        val timeout = 30.seconds
        // Waits until the first workspace entity has non-empty info collected
        if (waitForNotNullWithTimeoutOrNull(timeout.inWholeMilliseconds) {
                workspaceInfos.firstOrNull()?.takeIf { it.info != WorkspaceInfo.empty }
            } == null) {
            return "Failed to collect workspace information in $timeout"
        }

        // Each entity becomes its own block, and blocks are separated by a blank line. trimMargin
        // strips everything up to and including each '|'.
        return workspaceInfos.joinToString("\n\n") { info ->
            """
      |# Architecture
      |${info.info.architectureDescription.joinToString("\n") { "- $it" }}
      |
      |# Frameworks
      |${info.info.frameworks.joinToString("\n") { "- $it" }}
      |
      |# Build tools
      |${info.info.toolchains.values.joinToString("\n") { "- ${it.tool.name}" }}
      |
      |# Environment
      |${info.info.environment.joinToString("\n") { "- $it" }}
      |""".trimMargin()
        }

    }

    internal fun collectRecentFileChanges(): String {
        // A null set counts as empty, and duplicates across entities are kept. With no files the
        // result is only the prefix line.
        return WorkspaceInfoEntity.all().flatMap { it.recentlyChangedFiles ?: emptySet() }.joinToString(prefix = "Last changed files by current user:\n", separator = "\n\n")
    }

    override fun create(arguments: Arguments): ChatMessageChunk.Function.PersistentProgress {
        val progressText = arguments.type.progressText
        // Queries take precedence, then the path, then the class name. A path that cannot be
        // resolved relative to a root yields null and falls through to className. For example,
        // queries ["a", "b"] give "a, b".
        val additionalInfo = arguments.queries?.joinToString() ?: arguments.absolutePath?.let {
            val completeAddress = guessCompleteAddress(decodeFileAddress(it))
            completeAddress?.fileAddress?.let { relativeToRoot(it)?.joinToString() }
        } ?: arguments.className
        val motivation = arguments.motivation

        return ChatMessageChunk.Function.PersistentProgress(
            buildString {
                append(progressText).append(" ")
                // A blank detail still ends the first line, so the motivation always stays on its
                // own line.
                if (!additionalInfo.isNullOrBlank()) {
                    append(additionalInfo).append('\n')
                } else {
                    append('\n')
                }
                append(motivation).append('\n')
            },
            type = ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.Searching
        )
    }

    override fun usagePrompt(builder: PromptContextBuilder): PromptContextBuilder = builder.apply {
        rule(
            "When user request some implementation details search sequentially until found type=${ContextType.Readme}, ${ContextType.WorkspaceInfo}, ${ContextType.FilesSearch}",
            "Repeat call with type=${ContextType.FilesSearch} with DIFFERENT query, if results are not enough"
        )
        rule("For semantic search, use ${SearchInEmbeddingsTool.name} tool")
        rule("For exact-match text search, use ${SearchInTextIndexTool.name} tool")
        rule("When user request to change or implement something in project use type=${ContextType.LastChangedFiles} ONCE to understand user working scope, coding style and general context")
        rule("Never request type=[${ContextType.File}, ${ContextType.Class}] if you already have file/class content")

        // Emails from all repositories are joined with ", ". This is an empty string when no
        // repository has a git user.
        val mineEmail = RepositoryEntity.all().mapNotNull { it.gitUser?.email }.joinToString()

        ContextType.entries.forEach {
            // Every %email% placeholder in a type's usage text is replaced with the joined emails.
            rule("${it.name} - ${it.usage.replace("%email%", mineEmail)}")
        }
    }
}
