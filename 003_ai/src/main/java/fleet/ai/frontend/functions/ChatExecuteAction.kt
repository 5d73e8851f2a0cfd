/*
 * Lets a language model open files in the IDE by calling a tool with an action id, a search query
 * and a justification. The model learns the tool from the rules and examples in usagePrompt and
 * from the argument descriptions. The id's description lists the keys of availableActions.
 * evaluate accepts only the open-file-by-query id, takes the first recent-or-workspace file that
 * matches the query and navigates to it. Every outcome, including failure, comes back as a
 * FunctionResponse text rather than an exception.
 */
package fleet.ai.frontend.functions

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatFunctionResponseMessage
import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.cloud.common.llm.Description
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.common.PromptContextBuilder
import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.api.AiToolWithUsagePrompt
import fleet.ai.frontend.api.FunctionResponse
import fleet.ai.frontend.markdown.InlineLinkInfo
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import fleet.api.FileAddress
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.frontend.ui.gotoPanel.GotoFileItem
import fleet.frontend.ui.gotoPanel.getRecentAndWorkspaceFiles

object ChatExecuteAction : AiFunctionTool<ChatExecuteAction.Arguments>, AiToolWithUsagePrompt {
    override val name: String = "ai-execute-action"
    override val description: String = "Executes an action button inside the IDE."

    override val serializer: KSerializer<Arguments> = Arguments.serializer()

    /**
     * Adds two rules and three example exchanges. Each example interpolates a Map, so the model
     * sees its toString form, such as {id=..., query=main, justification=...}, and trimMargin
     * strips everything up to each leading '|'.
     */
    override fun usagePrompt(builder: PromptContextBuilder): PromptContextBuilder = builder.apply {

        rule("ALWAYS invoke '${ChatExecuteAction.name}' tool for invoking AI actions with specific arguments.")
        rule("${AiActionIds.openFileBySearchQuery.id} is an action to open file by search query.")

        example(
            description = "Search for the file",
            example = """
                |User: open main
                |Assistant: invokes tool '${ChatExecuteAction.name}', args=${
                mapOf(
                    "id" to AiActionIds.openFileBySearchQuery.id,
                    "query" to "main",
                    "justification" to "You wanted to edit the main file, so I am opening it."
                )
            }
            """.trimMargin()
        )

        example(
            description = "Find main menu view",
            example = """
                |User: Where is the main menu view implemented?
                |Assistant: First, retrieves context about the workspace structure to identify relevant files.
                |Assistant: Found a file named "Menu.tsx" that likely implements the main menu view.
                |Assistant: invokes tool '${ChatExecuteAction.name}', args=${
                mapOf(
                    "id" to AiActionIds.openFileBySearchQuery.id,
                    "query" to "Menu.tsx",
                    "justification" to "This file likely contains the implementation of the main menu view, which you are looking for."
                )
            }
            """.trimMargin()
        )

        example(
            description = "Implement a feature",
            example = """
                |User: Add a dark mode toggle to the application.
                |Assistant: To implement this feature, you might need to modify the settings UI.
                |Assistant: invokes tool '${ChatExecuteAction.name}', args=${
                mapOf(
                    "id" to AiActionIds.openFileBySearchQuery.id,
                    "query" to "SettingsUI.kt",
                    "justification" to "The settings UI file is where the dark mode toggle can be added."
                )
            }
            """.trimMargin()
        )
    }

    /**
     * evaluate destructures this class by position, so id must stay first and query second;
     * justification is not read by evaluate.
     */
    @Serializable
    data class Arguments(
        @Description.Dynamic(IdDescriptionProvider::class)
        val id: String,
        @Description("Query string to be passed to the action. Query cannot be empty")
        val query: String,
        @Description("Explanation to the user on why this action is being invoked.")
        val justification: String,
    ) : ToolArguments

    /**
     * The text is built when text() is called, so it names whatever keys availableActions returns
     * at that moment.
     */
    data object IdDescriptionProvider : Description.Provider {
        override fun text(): String {
            return "Id of the action. Available actions: ${getActionSchema()}"
        }
    }

    override suspend fun evaluate(
        arguments: Arguments,
        model: LLMProfileID?
    ): TasksChatFunctionResponseMessage {
        // Positional destructuring: the first two constructor properties, id and query.
        val (id, query) = arguments

        // Any id other than the single supported one yields an explanatory message instead of an
        // exception.
        if (id != AiActionIds.openFileBySearchQuery.id) {
            return FunctionResponse("Couldn't find the action with id=$id")
        }

        // An empty search result becomes a message naming the query, and no navigation happens.
        val file = findFileByQuery(query) ?: return FunctionResponse(
            "No such file found: $query"
        )

        // Navigation is awaited before replying, so the success message is only sent after the
        // file was asked to open.
        openFileBySearchQuery(file)

        // The file address is encoded as an inline markdown link, so the reply can point back to
        // the opened file.
        return FunctionResponse(
            "File ${InlineLinkInfo.encodeToMarkdown(file.fileAddress)} is opened."
        )
    }
}

/**
 * Holds the same text as ChatExecuteAction.name.
 */
const val ChatCreateActionButtonToolName = "ai-execute-action"

internal fun getActionSchema(): String {
  // joinToString uses ", " between keys; with the single current entry the result is just that one
  // id.
  return availableActions().keys.joinToString()
}

internal suspend fun findFileByQuery(query: String): GotoFileItem.FileItem? {
  // Keeps only the first returned item, or null when nothing matches.
  return getRecentAndWorkspaceFiles(query, 1).firstOrNull()
}

private suspend fun openFile(fileAddress: FileAddress) {
  // Opens the file as a focused, non-preview editor in the window that last had focus.
  navigate(fileAddress, showOpts = ShowOpts(addToFocus = true, preview = false, window = lastFocusedWindow()))
}

suspend fun openFileBySearchQuery(file: GotoFileItem.FileItem) {
  openFile(file.fileAddress)
}

fun availableActions(): Map<String, String> {
  // Keys are action ids and values are short labels; only the keys are read by getActionSchema.
  return mapOf(AiActionIds.openFileBySearchQuery.id to "Open file")
}
