/*
 * Defines the chat command hierarchy plus helpers that pick a chat type, map it to an empty-state
 * view and push a prompt into a new chat tab. Each command carries a display name and command
 * string, both empty unless given, and an enabled predicate that runs anew on each call. The
 * companion builds the inline and debug command lists lazily. sendPromptToChat hands a NewRequest
 * to the send channel of a freshly created tab.
 */
package fleet.ai.frontend.api

import fleet.ai.common.MessagePresentation
import fleet.ai.frontend.api.internal.createNewChatTab
import fleet.ai.frontend.settings.AiFeature
import fleet.ai.frontend.view.AiChatEmptyState
import fleet.frontend.layout.lastFocusedWindow
import fleet.navigation.frontend.api.AiChatSource
import fleet.navigation.frontend.api.AiChatType
import ai.grazie.model.task.exec.TaskCall
import ai.grazie.model.task.library.testgen.TestGenerationContextMetadata
import andel.text.TextRange
import fleet.ai.common.AiChatSnippetAttach
import fleet.ai.common.Prompt
import fleet.ai.frontend.api.cloud.isJetBrainsLicense
import fleet.ai.frontend.api.internal.AiChatTextMessage
import fleet.ai.frontend.api.internal.AiChatUserMessage
import fleet.ai.frontend.api.workspace.WorkspaceInfoEntity
import fleet.ai.frontend.attachments.AiAttachment
import fleet.ai.frontend.attachments.AiAttachmentSnippet
import fleet.ai.frontend.settings.aiWebInChat
import fleet.api.FileAddress
import fleet.common.ai.aiProjectTemplateAvailable
import fleet.common.document.DocumentEntity

// opens a new LLM chat tab and sends the prompt to it, showing only the user-visible text
suspend fun sendPromptToChat(userVisibleText: String, fullPrompt: String) {
  // Returns silently when no window has had focus, and the next line does the same when the tab or
  // its send channel is missing, so callers never see an error.
  val tab = createNewChatTab(lastFocusedWindow() ?: return, AiChatSource.FixThroughtChat, AiChatType.LLM)
  val sendChannel = tab?.sendChannel ?: return
  // The chat receives fullPrompt but displays only userVisibleText as Markdown, through the
  // secondary NewRequest constructor.
  sendChannel.send(AiChatCommand.NewRequest(fullPrompt, MessagePresentation.Text.Markdown(userVisibleText)))
}

/**
 * Tasks chat is the default only while the tasks chat feature flag is enabled.
 */
fun defaultChatType(): AiChatType =
  if (AiFeature.Chat.tasks.isEnabled) AiChatType.Tasks else AiChatType.LLM

/**
 * The when has no else branch, so each new AiChatType value needs a mapping here; Tasks and LLM
 * share the default view, and AiProject reuses the project template view.
 */
val AiChatType.emptyState: AiChatEmptyState
  get() = when (this) {
    AiChatType.Tasks -> AiChatEmptyState.Default
    AiChatType.LLM -> AiChatEmptyState.Default
    AiChatType.NewProjectTemplate -> AiChatEmptyState.NewProjectTemplate
    AiChatType.AiProject -> AiChatEmptyState.NewProjectTemplate
    AiChatType.WorkspaceInDocker -> AiChatEmptyState.WorkspaceInDocker
    AiChatType.UnitTestGeneration -> AiChatEmptyState.UnitTestGeneration
  }

sealed class AiChatCommand(val displayName: String = "", val command: String = "", val enabled: () -> Boolean) {

  data object NewChatTab : AiChatCommand(
    displayName = "Start New Chat",
    command = "/chat_new",
    enabled = { true }
  )

  data object Stop : AiChatCommand(
    displayName = "Stop Responding",
    command = "/chat_stop",
    enabled = { true }
  )

  data object Regenerate : AiChatCommand(
    displayName = "Regenerate Response",
    command = "/chat_regenerate",
    enabled = { true }
  )

  data object SearchDocs : AiChatCommand(displayName = "Search in Documentation", command = "/docs", enabled = { true }), AiChatCommandWithInlay, AiChatCommandWithPrompt {
    override val inlayText = command
    override val promptText = "You must use `ask-documentation-v2` tool for this query."
  }

  data object Web : AiChatCommand(displayName = "Search in Web", command = "/web", enabled = { aiWebInChat() }), AiChatCommandWithInlay, AiChatCommandWithPrompt {
    override val inlayText = command
    override val promptText = "You must use `web-search` tool for this query."
  }

  /**
   * In Kotlin source these strings begin with a single backslash, unlike the slash prefix of the
   * inline commands.
   */
  data object WorkspaceInfoCmd : AiChatCommand(displayName = "Workspace Info", command = "\\workspace_info", enabled = { true })
  data object WorkspaceInfoUpdateCmd : AiChatCommand(displayName = "Update Workspace Info", command = "\\workspace_info_update", enabled = { true })

  /**
   * Enabled only when exactly one WorkspaceInfoEntity exists and its run script is non-blank; with
   * zero or several entities singleOrNull returns null and the result is false.
   */
  data object AppRun : AiChatCommand(
    displayName = "Run Application",
    command = "/app_run",
    enabled = {
      WorkspaceInfoEntity.all().singleOrNull()?.info?.runApp?.runScript?.isNotBlank() ?: false
    }
  )


  /**
   * This command and the next two are gated on isJetBrainsLicense(), which is checked again each
   * time enabled is invoked.
   */
  data object CollectRawChatContent : AiChatCommand(
    displayName = "Collect Raw Chat Content",
    command = "\\collect_raw_chat_content",
    enabled = { isJetBrainsLicense() }
  )

  data object ShowChatRawContent : AiChatCommand(
    displayName = "Show Chat Raw Content",
    command = "\\chat_raw_content",
    enabled = { isJetBrainsLicense() }
  )

  data object ShowFeatureKeys : AiChatCommand(
    displayName = "AI Features",
    command = "\\features",
    enabled = { isJetBrainsLicense() }
  )

  /**
   * No displayName or command is passed, so both stay empty strings.
   */
  data class DeployProjectRequest(val projectDir: FileAddress) : AiChatCommand(
    enabled = { aiProjectTemplateAvailable() }
  )

  data class SendPrompt(
    val prompt: Prompt,
    val presentations: List<MessagePresentation>
  ) : AiChatCommand(enabled = { false })

  /**
   * Messages and presentations are separate lists; the secondary constructor fills each with
   * exactly one entry.
   */
  data class NewRequest(
    val chatMessages: List<AiChatTextMessage>,
    val presentation: List<MessagePresentation>,
    val attachments: List<Pair<AiAttachment, TextRange>>,
    val snippets: List<Pair<AiAttachmentSnippet, Long>>,
  ) : AiChatCommand(enabled = { false }) {

    // Example: NewRequest("hi") yields one AiChatUserMessage "hi", one Markdown presentation of
    // "hi", and empty attachment and snippet lists.
    constructor(
      userInput: String,
      presentation: MessagePresentation = MessagePresentation.Text.Markdown(userInput),
      attachments: List<Pair<AiAttachment, TextRange>> = emptyList(),
      snippets: List<Pair<AiAttachmentSnippet, Long>> = emptyList()
    ) : this(
      listOf(AiChatUserMessage(userInput)),
      listOf(presentation),
      attachments,
      snippets
    )
  }

  /** Requests AI Chat to invoke a task call. */
  data class CallTask(val call: TaskCall, val presentation: MessagePresentation) : AiChatCommand(enabled = { false })

  data class GenerateUnitTests(val context: TestGenerationContextMetadata, val documentUnderTest: DocumentEntity) : AiChatCommand(
    displayName = "Unit Test Generation",
    command = "/chat_generate_unit_tests",
    enabled = { true }
  )

  data class AttachSnippets(val snippets: List<AiChatSnippetAttach>) : AiChatCommand(enabled = { false })

  /**
   * aName and aCommand become displayName and command; the lambda yields the user message and the
   * presentation to append.
   */
  data class External(val aName: String = "", val aCommand: String = "", val messageToAppendToChat: () -> Pair<AiChatUserMessage, MessagePresentation>) :
    AiChatCommand(aName, aCommand, enabled = { true })


  companion object {
    // Built on first access; holds six commands and leaves out the debug, request and
    // parameterized ones.
    val inlineCommands: List<AiChatCommand> by lazy { listOf(NewChatTab, Stop, Regenerate, SearchDocs, Web, AppRun) }

    /** Debug commands. */
    internal val debugCommands by lazy {
      listOf(
        ShowChatRawContent,
        CollectRawChatContent,
        ShowFeatureKeys,
        WorkspaceInfoCmd,
        WorkspaceInfoUpdateCmd
      )
    }
  }
}
