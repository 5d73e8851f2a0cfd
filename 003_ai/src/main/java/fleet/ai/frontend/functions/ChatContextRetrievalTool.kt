/*
 * Implements the get-context tool that the chat model calls to pull project context. process
 * decodes Arguments and branches on type: file and directory requests go to GetFileTool and
 * ListDirTool. Every other type builds a string from editors, workspace entities, git changes or
 * search helpers and wraps it in a FunctionResponse. create builds the progress chunk shown while
 * the call runs, and usagePrompt adds rules telling the model which type to use when. The
 * top-level helpers read the visible editors at the moment they are called.
 */
package fleet.ai.frontend.functions

import andel.text.charSequence
import fleet.ai.common.contextForFile
import fleet.ai.frontend.api.FileContextContent
import fleet.api.FileAddress
import fleet.common.document.EditorEntity
import fleet.common.document.locationFileAddress
import fleet.frontend.editor.VisibleEditorEntity
import fleet.frontend.editor.layout
import fleet.frontend.editor.renderedTextRangeFlow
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

private const val TypeArgName = "type"
private const val MotivationArgName = "motivation"
private const val AbsolutePathArgName = "absolutePath"
private const val QueriesArgName = "queries"
private const val ClassNameArgName = "className"



/**
 * Names the file of the most recently used visible editor, then hands the whole document text to
 * contextForFile as FileContextContent.Full. A document with no file address is named <temporary
 * file> and passed as FileAddress.INVALID.
 */
internal fun getCurrentOpenedFileImpl(
): String {
  val editor = visibleEditor()
               ?: return "There are not opened files"
  val address = editor.document.locationFileAddress
  // joinToString uses its default separator, so a path with elements a and b reads "a, b".
  val filename = address?.path?.joinToString() ?: "<temporary file>"
  return buildString {
    append("current opened file ")
    append(filename)
    contextForFile(address ?: FileAddress.INVALID, FileContextContent.Full(editor.document.text.view().charSequence().toString()))
  }
}

/**
 * Works like getCurrentOpenedFileImpl, but only the editor's rendered text range is passed, as
 * FileContextContent.Lines. An editor with no rendered range gets the same message as having no
 * editor at all.
 */
internal fun getVisibleCode(): String {
  val editor = visibleEditor()
               ?: return "There are no opened files"
  val visible = editor.renderedTextRangeFlow?.value
                ?: return "There are no opened files"
  val filename = editor.document.locationFileAddress?.path?.joinToString() ?: "<temporary file>"
  val address = editor.document.locationFileAddress
  return buildString {
    append("visible code of ")
    append(filename)
    contextForFile(address ?: FileAddress.INVALID, FileContextContent.Lines(editor.document.text.view().charSequence(visible).toString()))
  }
}

// The visible editor the user interacted with most recently.
private fun visibleEditor(): EditorEntity? =
  VisibleEditorEntity.all()
    .filter { it.editor.visible }
    .map { it.editor }
    .sortedByDescending { it.layout?.userActionTimestamp?.first }
    .firstOrNull()

/**
 * Singleton tool registered as get-context. One Arguments shape serves all context types, and
 * process is the only place that checks which optional field a type needs.
 */
object ChatContextRetrievalTool : AiToolProgressChunkProducer<ChatContextRetrievalTool.Arguments>(), AiToolWithUsagePrompt {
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

    // Each branch that needs an optional argument calls error when that argument is missing. A
    // File request without absolutePath therefore throws IllegalStateException instead of
    // returning a message to the model.
    override suspend fun process(arguments: Arguments, model: LLMProfileID?): TasksChatMessage {
        val motivation = arguments.motivation

        return when (arguments.type) {
            ContextType.File -> GetFileTool.doEvalSafe(
                arguments.absolutePath ?: error("Provide absolute path"),
                model
            )

            ContextType.Directory -> ListDirTool.doEvalSafe(arguments.absolutePath ?: error("Provide absolute path"), model)
            ContextType.Class -> FunctionResponse(
                retrieveClassContext(arguments.className ?: error("Provide class name"))
            )

            // The model's query variants are passed on together with its stated motivation and the
            // model profile.
            ContextType.FilesSearch -> FunctionResponse(
                fuzzySearchFilesContext(
                    arguments.queries ?: error("Provide search query"),
                    motivation,
                    model
                )
            )

            ContextType.LastViewedFiles -> FunctionResponse(getRecentFilesContext())
            ContextType.CurrentFile -> FunctionResponse(getCurrentOpenedFileImpl())
            ContextType.VisibleCode -> FunctionResponse(getVisibleCode())
            ContextType.Readme -> FunctionResponse(getReadmesFilesContext(motivation))
            ContextType.LocalChanges -> FunctionResponse(FleetGitDiffProvider.uncommitedChanges())
            ContextType.LastChangedFiles -> FunctionResponse(collectRecentFileChanges())
            ContextType.WorkspaceInfo -> FunctionResponse(collectWorkspaceInfo(WorkspaceInfoEntity.all().toSet()))
        }
    }

    // Returns a disabled message when the setting is off. Otherwise it waits up to 30 seconds for
    // the first entity of the set to hold info other than WorkspaceInfo.Empty. Only that one
    // entity is awaited, and then every entity in the set is formatted. With an empty set,
    // firstOrNull stays null, so the call can only end in the failure message.
    internal suspend fun collectWorkspaceInfo(workspaceInfos: Set<WorkspaceInfoEntity>): String {
        if (!AiFeature.Project.infoCollection.isEnabled) {
            return "Workspace information collection is disabled in settings `${AiFeature.Project.infoCollection.key}`"
        }
        val timeout = 30.seconds
        // Waits until the first workspace entity has non-empty info collected
        if (waitForNotNullWithTimeoutOrNull(timeout.inWholeMilliseconds) {
                workspaceInfos.firstOrNull()?.takeIf { it.info != WorkspaceInfo.Empty }
            } == null) {
            // Duration's toString renders the 30-second timeout as 30s in this message.
            return "Failed to collect workspace information in $timeout"
        }

        // Each entity becomes four Markdown sections with one "- " bullet per item. Build tools
        // list only each toolchain's tool name, and entities are separated by a blank line.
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

    // A null recentlyChangedFiles counts as empty, and entries keep their toString form, separated
    // by blank lines. With no entries, the result is only the prefix line.
    internal fun collectRecentFileChanges(): String {
        return WorkspaceInfoEntity.all().flatMap { it.recentlyChangedFiles ?: emptySet() }.joinToString(prefix = "Last changed files by current user:\n", separator = "\n\n")
    }

    // The detail after the progress text is the joined queries, else absolutePath made relative to
    // its root, else className. If the path cannot be completed, it falls through to className.
    // For queries Foo and Bar, the text is progressText, a space, "Foo, Bar", a newline, then
    // motivation and a newline. Without any detail, the space is followed directly by a newline.
    override fun create(arguments: Arguments): ChatMessageChunk.Function.PersistentProgress {
        val progressText = arguments.type.progressText
        val additionalInfo = arguments.queries?.joinToString() ?: arguments.absolutePath?.let {
            val completeAddress = decodeFileAddress(it).guessCompleteAddress()
            completeAddress?.fileAddress?.relativeToRoot()?.joinToString()
        } ?: arguments.className
        val motivation = arguments.motivation

        return ChatMessageChunk.Function.PersistentProgress(
            buildString {
                append(progressText).append(" ")
                if (!additionalInfo.isNullOrBlank()) {
                    append(additionalInfo).append('\n')
                } else {
                    append('\n')
                }
                append(motivation).append('\n')
            },
            progressType = ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.Searching
        )
    }

    // Adds fixed rules on search order and tool choice, then one rule per ContextType entry with
    // its usage text.
    override fun usagePrompt(builder: PromptContextBuilder): PromptContextBuilder = builder.apply {
        rule(
            "When user request some implementation details search sequentially until found type=${ContextType.Readme}, ${ContextType.WorkspaceInfo}, ${ContextType.FilesSearch}",
            "Repeat call with type=${ContextType.FilesSearch} with DIFFERENT query, if results are not enough"
        )
        rule("For semantic search, use ${SearchInEmbeddingsTool.name} tool")
        rule("For exact-match text search, use ${SearchInTextIndexTool.name} tool")
        rule("When user request to change or implement something in project use type=${ContextType.LastChangedFiles} ONCE to understand user working scope, coding style and general context")
        rule("Never request type=[${ContextType.File}, ${ContextType.Class}] if you already have file/class content")

        // Git user emails of all repositories are joined with ", ". The result is empty when none
        // is set, so %email% in the usage texts is then removed.
        val mineEmail = RepositoryEntity.all().mapNotNull { it.gitUser?.email }.joinToString()

        ContextType.entries.forEach {
            rule("${it.name} - ${it.usage.replace("%email%", mineEmail)}")
        }
    }
}
