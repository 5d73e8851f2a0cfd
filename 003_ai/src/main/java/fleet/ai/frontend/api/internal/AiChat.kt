/*
 * Runs the AI assistant chat: it registers the chat views and workers, and for each assistant tab
 * it reads commands from the tab's channel and turns them into chat-history edits and AI requests.
 * A command travels from the channel pair made in createAiAssistantTabEntity through
 * handleChatCommands into handleChatCommand. That function adds messages with addMessagesToChat
 * and starts a request through requestAiWithChatHistory and requestWithProgress. The running
 * request is stored in the tab's CurrentRequest so Stop can cancel it, and its error is reported
 * against the last visible meta message when it ends. Streaming helpers update a visible message
 * as events arrive, and the query helpers read the chat's components sorted by time.
 */
package fleet.ai.frontend.api.internal

import andel.text.TextRange
import ai.grazie.model.cloud.exceptions.HTTPStatusException
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.ai.common.ChatMessageMeta
import fleet.ai.common.MessagePresentation
import fleet.ai.frontend.queueImmediateChange
import fleet.ai.frontend.actions.localProjectDeploy
import fleet.ai.frontend.actions.aiProjectDeploy
import fleet.ai.frontend.actions.registerGotoRecentChatAction
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.InternalAccessTypes
import fleet.ai.frontend.api.defaultChatType
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.toUserVisibleMessage
import fleet.ai.frontend.api.valueOrNull
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.workspace.WorkspaceInfoEntity
import fleet.ai.frontend.attachments.AiAttachment
import fleet.ai.frontend.attachments.AiAttachmentSnippet
import fleet.ai.frontend.attachments.addToContext
import fleet.ai.frontend.attachments.generateMessageFromInput
import fleet.ai.frontend.auth.showAiAuthErrorDialogIfNeeded
import fleet.ai.frontend.editor.isNetworkConnectionError
import fleet.ai.frontend.localHistory.AiChatRestoreState
import fleet.ai.frontend.testspark.api.createMessagesForTestGenerationChat
import fleet.ai.frontend.testspark.api.createTestSuiteEntityForChat
import fleet.common.ai.AiFeatureCommon
import fleet.common.document.EditorEntity
import fleet.frontend.editor.createEditor
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.WindowLayoutEntity
import fleet.frontend.navigation.navigate
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.kernel.waitForNotNull
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.navigation.frontend.api.AiChatLocation
import fleet.navigation.frontend.api.AiChatSource
import fleet.navigation.frontend.api.AiChatType
import fleet.navigation.frontend.api.aiChatViewType
import fleet.util.UID
import fleet.util.async.catching
import fleet.util.channels.channels
import fleet.util.logging.KLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.consumeAsFlow

internal val logger: KLogger by lazy { fleet.util.logging.logger { } }

const val EmptyChatName = "Empty Chat"

/**
 * Registers both chat view types and the two workers; the goto-recent-chat action is registered
 * only when AiFeatureCommon.airEnabled is false.
 */
fun ContributionScope.aiChatEntrypoint(pluginScope: PluginScope) {
  registerAiChatViewType()
  registerAiChatHistoryViewType()
  if (!AiFeatureCommon.airEnabled) registerGotoRecentChatAction()
  registerChatEventLoopWorker(pluginScope)
  registerCurrentChatInfoWorker()
}

/**
 * Starts one command loop for each AiAssistantTabEntity, so every open assistant tab processes its
 * own channel independently.
 */
private fun ContributionScope.registerChatEventLoopWorker(pluginScope: PluginScope) {
  worker {
    each(AiAssistantTabEntity).launchOnEach { chatTabEntity: AiAssistantTabEntity ->
      handleChatCommands(pluginScope, chatTabEntity)
    }
  }
}

/**
 * Runs collectChatInfo once for each WindowLayoutEntity, launching a new run as layouts appear.
 */
private fun ContributionScope.registerCurrentChatInfoWorker() {
  worker {
    each(WindowLayoutEntity).launchOnEach { layout -> collectChatInfo(layout) }
  }
}

/**
 * Drains the tab's receive channel as a flow; collectLatest cancels the handler of a command still
 * running when the next command arrives, so a newer command takes over from an older one.
 */
internal suspend fun handleChatCommands(
  pluginScope: PluginScope,
  chatTabEntity: AiAssistantTabEntity,
) {
  coroutineScope {
    // The chat is read once from the tab before collecting, and the same entity is passed to every
    // command handler.
    val chat = chatTabEntity.chat
    chatTabEntity.receiveChannel
      .consumeAsFlow()
      .collectLatest { handleChatCommand(it, chatTabEntity, chat, pluginScope) }
  }
}

internal suspend fun handleChatCommand(
  command: AiChatCommand,
  chatTabEntity: AiAssistantTabEntity,
  chat: AiChatEntity,
  pluginScope: PluginScope,
) {
  // Every command is dropped when the auth error dialog reports it was needed, so nothing is added
  // to the chat without valid auth.
  if (showAiAuthErrorDialogIfNeeded()) return
  when (command) {
    is AiChatCommand.SendPrompt -> {
      // Messages and presentations are paired by position with zip, so the check rejects
      // mismatched lists instead of silently truncating the longer one.
      check(command.prompt.messages.size == command.presentations.size)
      chat.addMessagesToChat(command.prompt.messages zip command.presentations)
      requestAiWithChatHistory(chatTabEntity, pluginScope)
    }

    is AiChatCommand.NewRequest -> {
      check(command.chatMessages.size == command.presentation.size)
      val messages = command.chatMessages zip command.presentation
      // An empty list gives null, and the content update is skipped.
      val userInput = command.chatMessages.firstOrNull()?.content
      // The raw messages are stored first; the hook passed below then rewrites the last matching
      // user message with attachments and snippets inside the request's progress scope.
      chat.addMessagesToChat(messages)
      requestAiWithChatHistory(chatTabEntity, pluginScope, messagesUpdateBeforeRequest = {
        if (userInput != null) {
          chat.updateLastMessageContent(userInput, command.attachments, command.snippets)
        }
      })
    }
    is AiChatCommand.AppRun -> {
      // Only proceeds when exactly one WorkspaceInfoEntity exists and its run script is non-empty;
      // otherwise the command is ignored without any message.
      val runScript = WorkspaceInfoEntity.all().singleOrNull()?.info?.runApp?.runScript?.takeIf { it.isNotEmpty() } ?: return
      val userPrompt = "Run application using '$runScript'"

      chat.addMessagesToChat(listOf(AiChatUserMessage(userPrompt) to MessagePresentation.Text.Markdown(userPrompt)))
      requestAiWithChatHistory(chatTabEntity, pluginScope, messagesUpdateBeforeRequest = {
        chat.updateLastMessageContent(userPrompt, emptyList(), emptyList())
      })
    }
    is AiChatCommand.Regenerate -> {
      // Picks the newest message that can be regenerated, or does nothing if none exists.
      val messageToRegen = chat.messages().lastOrNull { it.canRegenerate() } ?: return
      when (messageToRegen) {
        is ChatMessageEntity, is ChatCommitWidgetEntity -> {
          // inclusive = false keeps the chosen message and deletes everything after it, so the
          // request is re-sent with that message as the tail of the history.
          chat.deleteHistoryUntil(messageToRegen, inclusive = false)
          requestAiWithChatHistory(chatTabEntity, pluginScope)
        }
        is ChatAgentMessageEntity -> when(val data = messageToRegen.data) {
            is AiAgentData.AiProjectData -> {
              requestWithProgress(pluginScope, chatTabEntity) {
                // The deletion happens inside the progress request, so it runs as part of the saga
                // tracked in CurrentRequest.
                chat.deleteHistoryUntil(messageToRegen, inclusive = false)
                aiProjectDeploy(pluginScope, chat, data)
              }
            }
            is AiAgentData.DependenciesData -> {
              requestWithProgress(pluginScope, chatTabEntity) {
                chat.deleteHistoryUntil(messageToRegen, inclusive = false)
                localProjectDeploy(pluginScope, chatTabEntity.chat, data.projectDir)
              }
            }
            is AiAgentData.AiProjectRequirements -> {
              requestWithProgress(pluginScope, chatTabEntity) {
                chat.deleteHistoryUntil(messageToRegen, inclusive = false)
                TODO()
              }
            }
            is AiAgentData.Empty -> {
              logger.error { "Unexpected regenerate message" }
            }
        }
      }
    }
    is AiChatCommand.External -> {
      val (llmMessage, userMessage) = command.messageToAppendToChat()
      chat.addMessagesToChat(listOf(llmMessage to userMessage))
      requestAiWithChatHistory(chatTabEntity, pluginScope)
    }
    is AiChatCommand.CallTask -> {
      chat.addMessagesToChat(listOf(command.call.toAiChatMessage() to command.presentation))
      requestAiWithChatHistory(chatTabEntity, pluginScope)
    }
    is AiChatCommand.GenerateUnitTests -> {
      createTestSuiteEntityForChat(pluginScope, chat.uid, command.documentUnderTest)
      val context = command.context
      val messages = createMessagesForTestGenerationChat(context)
      chat.addMessagesToChat(messages)
      requestAiWithChatHistory(chatTabEntity, pluginScope)
    }
    is AiChatCommand.ShowFeatureKeys -> {}
    is AiChatCommand.WorkspaceInfoCmd -> {}
    is AiChatCommand.WorkspaceInfoUpdateCmd -> {}
    is AiChatCommand.DeployProjectRequest -> {
      requestWithProgress(pluginScope, chatTabEntity) {
        localProjectDeploy(pluginScope, chatTabEntity.chat, command.projectDir)
      }
    }
    is AiChatCommand.AttachSnippets -> {
      val currentSnippets = chat.attachedSnippets().map { it.attachment }
      // The snippets already attached are read outside the change and passed in, so the shared
      // action can compare the command's snippets with the current ones.
      change { shared { HandleChatCommandAttachSnippets(command, currentSnippets, chat)(this) } }
    }
    is AiChatCommand.NewChatTab -> { }
    AiChatCommand.Stop -> {
      // The last payload component is captured before the change, so the trailing-call check below
      // looks at the chat as it was when Stop arrived.
      val lastMessage = chat.messages().filterIsInstance<ChatPayloadComponentEntity>().lastOrNull()

      change {
        // Cancels the running saga and clears CurrentRequest in the same change, so the tab does
        // not keep pointing at a cancelled request.
        chatTabEntity.currentRequest?.cancel()
        update(chatTabEntity) {
          it[AiAssistantTabEntity.CurrentRequest] = null
        }

        // drop a trailing function call message
        if (lastMessage != null && lastMessage.message is AiChatFunctionCallMessage) {
          delete(lastMessage)
        }
      }
    }
    is AiChatCommand.ShowChatRawContent -> {
    }
    is AiChatCommand.CollectRawChatContent -> {
    }
    is AiChatCommand.SearchDocs -> { }
    is AiChatCommand.Web -> { }
  }
}

/**
 * Suspends until a cloud configuration is available and then runs the chat request under it;
 * because this runs inside requestWithProgress, Stop can cancel the wait as well as the request
 * itself.
 */
private suspend fun requestAiWithChatHistory(
  chatTabEntity: AiAssistantTabEntity,
  pluginScope: PluginScope,
  messagesUpdateBeforeRequest: suspend () -> Unit = {},
) = requestWithProgress(pluginScope, chatTabEntity) {
  val configuration = waitForNotNull { obtainGrazieCloudConfiguration().valueOrNull() }
  withActiveGrazieConfiguration(configuration) {
    requestWithChatHistory(messagesUpdateBeforeRequest, chatTabEntity, configuration)
  }
}

/**
 * Starts the request as a saga bound to the tab, stores it in CurrentRequest, then waits for it to
 * finish. The error is taken from the awaited result. The finally block reports that error, or
 * null on success, against the last visible meta message, and it runs even when this coroutine is
 * cancelled.
 */
suspend fun requestWithProgress(
  pluginScope: PluginScope,
  chatTabEntity: AiAssistantTabEntity,
  request: suspend () -> Unit,
) {
  change {
    update(chatTabEntity) {
      it[AiAssistantTabEntity.CurrentRequest] =
        pluginScope.saga(chatTabEntity)
        {
          requestSagaBody(request)
        }
    }
  }

  var error: Throwable? = null
  try {
    // If CurrentRequest has already been cleared, for example by Stop, the safe calls leave error
    // as null.
    error = chatTabEntity.currentRequest?.await()?.exceptionOrNull()
  } finally {
    chatTabEntity.chat.lastMessageWithMeta()?.let { lastMessageWithMeta ->
      pluginScope.changeAsync {
        shared {
          RequestErrorReporter(error, lastMessageWithMeta)(this)
        }
      }
    }
  }
}

private suspend fun requestSagaBody(request: suspend () -> Unit) = request()

/**
 * Adds each message–presentation pair in one change, choosing the shared action by presentation
 * type; the list order is kept.
 */
private suspend fun AiChatEntity.addMessagesToChat(messages: List<Pair<AiChatMessage, MessagePresentation>>) {
  change {
    // When the chat has a restore state, a restore point is recorded before any message is added,
    // so local history can roll back to the state before this batch.
    entity(AiChatRestoreState.ChatAttr, this@addMessagesToChat)?.let { chatRestoreState ->
      shared { AddMessagesRestorePoint(chatRestoreState)(this) }
    }
    messages.forEach { (message, presentation) ->
      val content = when (message) {
        is AiChatSystemMessage -> message.content
        is AiChatUserMessage -> message.content
        else -> {
          // The plain content is only used for Hidden presentations; other message roles log an
          // error and get an empty string.
          logger.error { "Trying to add an unexpected message type to the chat: ${message.role}" }
          ""
        }
      }
      when (presentation) {
        MessagePresentation.Hidden -> shared { AddMessagesPlainText(message, content, this@addMessagesToChat)(this) }

        is MessagePresentation.Text.Plain -> shared { AddMessagesPlainTextPresentation(message, presentation, this@addMessagesToChat)(this) }

        is MessagePresentation.Text.Markdown -> shared { AddMessagesMarkdown(message, presentation, this@addMessagesToChat)(this) }

        is MessagePresentation.GeneratedProject -> shared { AddMessagesProjectTemplate(message, presentation, this@addMessagesToChat)(this) }

        is MessagePresentation.CodeSnippet -> shared {
          AddMessagesCodeSnippet(presentation, this@addMessagesToChat, message)(this)
        }

        is MessagePresentation.ExplainCommits -> shared {
          AddMessagesExplainCommits(presentation, this@addMessagesToChat, message)(this)
        }
      }
    }
  }
}

/**
 * Finds the newest ChatMessageEntity whose content equals the given text, expands it with the
 * attachment and snippet context, and stores the result. If nothing matches, the method returns
 * and neither the context nor the message changes.
 */
private suspend fun AiChatEntity.updateLastMessageContent(
  content: String,
  attachments: List<Pair<AiAttachment, TextRange>>,
  snippets: List<Pair<AiAttachmentSnippet, Long>>,
) {
  val message = messages()
    .filterIsInstance<ChatMessageEntity>()
    .lastOrNull { it.message.content == content } ?: return
  val contentWithContext = generateMessageFromInput(message.message.content, attachments, snippets)

  // The attachments and snippets are also added to the chat's context, separately from the
  // rewritten message text.
  addToContext(attachments.map { it.first }, snippets.map { it.first }, this)

  change {
    shared { UpdateLastMessageContentAction(message, contentWithContext)(this) }
  }
}

/**
 * HTTP status errors get their user-visible title and description, and network failures get a
 * fixed message. Any other error is rethrown rather than turned into a chat message. The content
 * field holds the error's string form followed by its stack trace.
 */
internal fun createChatErrorMessage(error: Throwable): ChatMessageMeta.Error {
  val (title, description) =
    when (error) {
      is HTTPStatusException -> // HTTP status error
        with(error.toUserVisibleMessage()) { title to description }
      else ->
        when {
          // network connectivity issue
          error.isNetworkConnectionError() ->
            "Server is unavailable." to "Please check your network settings and try again."
          else -> // generic error
            throw error;
        }
    }

  val content = "$error\n${error.stackTraceToString()}"

  return ChatMessageMeta.Error(title, description, content)
}

/**
 * Returns a copy with the new text; function responses store it in result, and any other message
 * type is returned unchanged.
 */
internal fun AiChatMessage.updateContent(newContent: String) =
  when (this) {
    is AiChatSystemMessage -> copy(newContent)
    is AiChatUserMessage -> copy(newContent)
    is AiChatAssistantMessage -> copy(newContent)
    is AiChatFunctionResponseMessage -> copy(result = newContent)
    else -> this
  }

/**
 * Creates a visible message, runs the block with it as the active chat message, and records any
 * failure on the message before rethrowing it. The finish action is always queued in finally,
 * passing updateTime, whether the block succeeded, failed or was cancelled.
 */
suspend fun <ResultType> withNewVisibleMessage(
  chat: AiChatEntity,
  updateTime: Boolean = true,
  block: suspend CoroutineScope.(ChatMessageEntity) -> ResultType,
): ResultType {
  val message = change { shared { CreateVisibleMessageAction(chat)(this) } }
  return try {
    // catching wraps the block's outcome so the error can be written to the message before
    // getOrThrow rethrows it to the caller.
    val res = catching { withActiveChatMessage(message) { WithActiveChatMessageBlock(block, message)(this) } }
    res.exceptionOrNull()?.let { error ->
      change { shared { ApplyMessageErrorAction(message, error)(this) } }
    }
    res.getOrThrow()
  } finally {
    queueImmediateChange {
      shared { FinishVisibleMessageAction(message, updateTime)(this) }
    }
  }
}

private inline fun trace(): Throwable = Throwable("Trace exception").apply { fillInStackTrace() }

/**
 * Sends each stream event to its update. Text chunks are appended to the visible message, typed
 * and unexpected errors are written to it, and function responses and task calls go through
 * UpdateChatMessageAction.
 */
suspend fun updateChatMessage(
  event: AiStreamEvent,
  visibleMessage: ChatMessageEntity,
  chat: AiChatEntity,
) {
  when (event) {
    is AiStreamEvent.AiMessage -> updateMessageWithNewChunk(
      event.message,
      visibleMessage,
      ::buildChunkedMessage
    )
    is AiStreamEvent.Error.TypedError ->
      change {
        shared {
          ChatMessageErrorUpdate(visibleMessage, event)(this)
        }
      }
    is AiStreamEvent.Error.UnexpectedError ->
      change {
        shared {
          ChatMessageUnexpectedErrorUpdate(visibleMessage, event)(this)
        }
      }
    is AiStreamEvent.Error.ExceededLimitOfFunctionCalls -> error("Should be handle above")

    is AiStreamEvent.AiFunctionEvent.AiFunctionCall -> ChatMessageHiddenEntity(
      AiChatFunctionCallMessage(event.function.name, event.arguments.toString()),
      chat,
    )

    is AiStreamEvent.AiFunctionEvent.AiFunctionResponse,
    is AiStreamEvent.AiTaskCall,
    -> change { shared { UpdateChatMessageAction(visibleMessage, event, chat)(this) } }
  }
}

/**
 * Appends the chunk to the message's current text, passes the full text, the chunk and the message
 * to the update callback, and applies the result together with the new message. Example: content
 * "Hel" plus chunk "lo" gives a request with content "Hello" and chunk "lo". The same entity is
 * returned.
 */
suspend fun updateMessageWithNewChunk(
  chunk: String,
  message: ChatMessageEntity,
  update: suspend (ChatMessageUpdateRequest) -> ChatMessageUpdate,
): ChatMessageEntity {
  val aiMessage = message.message.updateContent(message.message.content + chunk)
  val req = ChatMessageUpdateRequest(aiMessage.content, chunk, message)
  val upd = update(req)
  change { shared { UpdateMessageWithNewChunkAction(message, upd, aiMessage)(this) } }
  return message
}


/**
 * Function call messages expose their content here, while any message type not listed yields an
 * empty string.
 */
val AiChatMessage.content: String
  get() = when (this) {
    is AiChatSystemMessage -> content
    is AiChatUserMessage -> content
    is AiChatAssistantMessage -> content
    is AiChatFunctionCallMessage -> content
    else -> ""
  }

/**
 * Chat components ordered by time, leaving out snippet attachments; the history, regenerate and
 * delete helpers all read this list.
 */
fun AiChatEntity.messages(): List<ChatComponentEntity> =
  ChatComponentEntity.ParentChatAttr
    .entities(this)
    .filter { it !is ChatSnippetAttachmentEntity }
    .sortedBy { it.time }

/**
 * The newest component that carries meta and is not hidden; requestWithProgress reports errors
 * against it.
 */
fun AiChatEntity.lastMessageWithMeta(): ChatMetaComponentEntity? =
  messages().lastOrNull { it is ChatMetaComponentEntity && !it.hidden } as? ChatMetaComponentEntity

/**
 * A null UID gives null; if several messages share the UID, the latest by time wins.
 */
fun AiChatEntity.messageByUid(messageUID: UID?): ChatMessageEntity? {
  if (messageUID == null) return null
  return messages().filterIsInstance<ChatMessageEntity>().lastOrNull { it.messageUID == messageUID }
}

/**
 * Only payload components are included, so the history holds just the AI chat messages in time
 * order.
 */
fun AiChatEntity.history(): List<AiChatMessage> {
  return messages()
    .filterIsInstance<ChatPayloadComponentEntity>()
    .map { it.message }
}

/**
 * Keeps about minHistoryLength of the newest messages, but starts the slice at a user message so
 * it never opens mid-exchange. Example: 20 messages and minHistoryLength 15 give minIndex 5. With
 * user messages at indices 2 and 4, fromIndex is 4 and 16 messages are returned. With no user
 * message at or before index 5, fromIndex is -1, which is coerced to 0 and returns the full
 * history.
 */
fun AiChatEntity.recentHistory(minHistoryLength: Int): List<AiChatMessage> {
  val history = history()

  if (history.size <= minHistoryLength) return history

  val minIndex = (history.size - minHistoryLength).coerceAtLeast(0)

  val fromIndex =
    history
      .withIndex()
      .lastOrNull {
        it.index <= minIndex && it.value.role == AiChatRole.User
      }?.index ?: -1

  return history.subList(fromIndex.coerceAtLeast(0), history.size)
}

/**
 * Only the snippet attachments that messages() leaves out, ordered by time.
 */
fun AiChatEntity.attachedSnippets(): List<ChatSnippetAttachmentEntity> =
  ChatComponentEntity.ParentChatAttr
    .entities(this)
    .filterIsInstance<ChatSnippetAttachmentEntity>()
    .sortedBy { it.time }

/**
 * Deletes every message after the given entity, and the entity too when inclusive is set. Snippet
 * attachments are kept because messages() excludes them. If the entity is not in the list,
 * takeLastWhile matches every message and all of them are deleted.
 */
private suspend fun AiChatEntity.deleteHistoryUntil(entity: ChatComponentEntity, inclusive: Boolean = true) = change {
  messages().takeLastWhile { it != entity }.forEach {
    delete(it)
  }
  if (inclusive) {
    delete(entity)
  }
}

fun ChangeScope.createAiAssistantTabEntity(chat: AiChatEntity): AiAssistantTabEntity {
  // The command channel is buffered to 1024 entries; the send side is stored for producers and the
  // receive side is drained by handleChatCommands.
  val (sendChannel, receiveChannel) = channels<AiChatCommand>(1024)
  val inputEditor = createEditor(shared { CreateAiAssistantTabDocument(this) }, emptyList()).also { editor ->
    editor[EditorEntity.visibleAttr] = true
  }

  return new(AiAssistantTabEntity) {
    this[AiAssistantTabEntity.Chat] = chat
    this[AiAssistantTabEntity.SendChannel] = sendChannel
    this[AiAssistantTabEntity.ReceiveChannel] = receiveChannel
    // A chat without a type falls back to defaultChatType() for the tab.
    this[AiAssistantTabEntity.ChatType] = chat.type ?: defaultChatType()
    this[AiAssistantTabEntity.HistoryLength] = 15
    this[AiAssistantTabEntity.InputEditor] = inputEditor
    // AiProject chats get NewWorkspace access; every other type starts with an empty list.
    this[AiAssistantTabEntity.GrantedAccess] =
      listOfNotNull(if (chat.type == AiChatType.AiProject) InternalAccessTypes.NewWorkspace else null)
  }
}

/**
 * Opens a new chat view of the given source and type in the window or target tab group, and
 * returns the new tab entity, or null if navigation returned nothing or produced a different
 * entity type.
 */
suspend fun navigateAndCreateNewChat(
  window: WindowEntity,
  targetTabGroup: TabGroupEntity?,
  source: AiChatSource,
  type: AiChatType,
): AiAssistantTabEntity? {
  val newNavigationResult = navigate(
    aiChatViewType,
    AiChatLocation(null, source, type),
    ShowOpts(targetTabGroup = targetTabGroup, window = window)
  )
  return newNavigationResult?.userEntity as? AiAssistantTabEntity
}
