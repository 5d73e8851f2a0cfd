/*
 * Builds the actions behind the AI assistant's chat input: sending what was typed, cancelling a
 * custom send, inserting mention or command trigger characters, attaching files, and copying or
 * opening code snippets. A send first checks the input with isChatInputContentSuitableForSend and
 * clears the editor in a change block. The text then goes either to the tab's custom send hook or
 * into a NewRequest built from inline mention folds and attached snippets. Before a new request
 * goes out on the tab's channel, the message is added to a persisted input history and the
 * attached snippet entities are deleted. When a message is being edited, the later messages are
 * removed too. Action callbacks run their database work in launched coroutines, sagas or async
 * changes.
 */
package fleet.ai.frontend.actions

import andel.editor.clear
import andel.intervals.Intervals
import andel.lines.Fold
import andel.text.TextRange
import andel.text.charSequence

import androidx.compose.ui.focus.FocusRequester

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists

import fleet.ai.common.MessagePresentation
import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.cloud.isAiLicenseActive
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatEditMessageEntity
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.AiChatSendEntity
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatSnippetAttachmentEntity
import fleet.ai.frontend.api.internal.attachedSnippets
import fleet.ai.frontend.api.internal.customSend
import fleet.ai.frontend.api.internal.editedMessage
import fleet.ai.frontend.api.internal.messages
import fleet.ai.frontend.attachments.AiAttachment
import fleet.ai.frontend.attachments.AiAttachmentFile
import fleet.ai.frontend.attachments.AiAttachmentSnippet
import fleet.ai.frontend.attachments.AiChatInputMentionFold
import fleet.ai.frontend.attachments.addToContext
import fleet.ai.frontend.attachments.generateMessageFromInput
import fleet.ai.frontend.editor.InputHistory
import fleet.ai.frontend.patcher.asString
import fleet.common.document.EditorEntity
import fleet.common.document.languageId
import fleet.common.document.mediaType
import fleet.common.log
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.clipboard.putToClipboard
import fleet.frontend.code.inlineCompletion.cancelInlineCompletionIfPresent
import fleet.frontend.core.frontendDbStorageKey
import fleet.frontend.editor.edit
import fleet.frontend.editor.editorMarkup
import fleet.frontend.editor.layout
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.scratch.openScratchEditor
import fleet.frontend.fsd.showOpenDialog
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.isInPanel
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.kernel.withEntities

import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.model.components.editor.typeIn

/**
 * Lookup key for the one InputHistory entity that addToHistory reads, and creates on first use,
 * for all assistant inputs.
 */
const val AiAssistantInputHistoryKey = "ai-assistant-input"

/**
 * Fails without an active licence or once the editor entity is gone; otherwise any non-blank text,
 * any fold or any attached snippet is enough, so text "   " with one mention fold passes.
 */
fun isChatInputContentSuitableForSend(
    editorEntity: EditorEntity,
    inlays: Intervals<Long, Fold>,
    content: String,
    snippets: List<ChatSnippetAttachmentEntity>,
): Boolean {
  if (!isAiLicenseActive() || !editorEntity.exists()) return false
  return !(content.isBlank() && inlays.asIterable().none() && snippets.isEmpty())
}

/**
 * Folds, snippets and text are read before the change block clears the editor, because after the
 * clear the document text would be empty.
 */
internal suspend fun sendChatInputContentToChat(tab: AiAssistantTabEntity) {
  val customSend = tab.customSend()
  val editorEntity = tab.inputEditor
  val folds = editorEntity.layout?.editorMarkup?.folds ?: Intervals.empty()
  val snippets = tab.chat.attachedSnippets()
  val content = editorEntity.document.text.asString()

  if (!isChatInputContentSuitableForSend(editorEntity, folds, content, snippets)) return

  change {
    cancelInlineCompletionIfPresent(editorEntity)
    editorEntity.edit { clear() }
  }

  // With a custom send hook only the raw text is passed on; folds are ignored and snippet entities
  // stay attached because they are deleted only on the new-request path.
  if (customSend != null) {
    customSend.sendAction(content)
  }
  else {
    sendNewMessageRequestToChat(tab, content, folds, snippets)
  }
}

/**
 * Deletes the AiChatSendEntity whose ChatTabAttr is this tab; when there is none the callback does
 * nothing.
 */
internal fun cancelCustomSendAction(
  tab: AiAssistantTabEntity,
): Action {
  return buildAction(AiActionIds.cancelCustomInput, "Cancel") {
    shortcut(CommonTrigger.Cancel)
    allowSupervisor()
    callback {
      coroutineScope.launch {
        change {
          val entity = entity(AiChatSendEntity.ChatTabAttr, tab)
          if (entity != null) {
            entity.delete()
          }
        }
      }
    }
  }
}

private suspend fun sendNewMessageRequestToChat(
  tab: AiAssistantTabEntity,
  content: String,
  folds: Intervals<Long, Fold>,
  snippets: List<ChatSnippetAttachmentEntity>,
) {
  val attachmentFoldsWithRange = getAttachmentsFromFolds(folds)
  // snippets are placed after all inline mentions
  val snippetsWithOffsets = snippets.map { AiAttachmentSnippet(it.attachment) to Long.MAX_VALUE }
  val userVisibleMessage = generateMessageFromInput(content, attachmentFoldsWithRange, snippetsWithOffsets)

  val editedMessage = tab.editedMessage()
  val chatMessages = tab.chat.messages()

  // History, snippet removal and trimming of the edited conversation commit in one transaction,
  // and the request is sent on the channel only after that change completes.
  change {
    addToHistory(userVisibleMessage)
    snippets.forEach { it.delete() }
    if (editedMessage != null) {
      deleteMessagesUntilEdited(editedMessage, chatMessages)
    }
  }
  // The model receives the raw content, while the chat displays the Markdown message generated
  // from the mentions and snippets.
  tab.sendChannel.send(
    AiChatCommand.NewRequest(
      content,
      MessagePresentation.Text.Markdown(userVisibleMessage),
      attachmentFoldsWithRange,
      snippetsWithOffsets,
    )
  )
}

/**
 * Keeps only folds whose data is AiChatInputMentionFold and pairs each fold's attachment with its
 * from..to range; folds at 0..5 (mention) and 10..20 (other) give a single pair with TextRange(0,
 * 5).
 */
private fun getAttachmentsFromFolds(inlays: Intervals<Long, Fold>): List<Pair<AiAttachment, TextRange>> {
  return inlays.asIterable().mapNotNull {
    val f = it.data
    if (f !is AiChatInputMentionFold) return@mapNotNull null
    f.attachment to TextRange(it.from, it.to)
  }
}

/**
 * Bound to the Cancel trigger, it deletes the snippet attachment asynchronously through the plugin
 * scope.
 */
internal fun ElnoviaContext.removeCodeSnippetAction(
  pluginScope: PluginScope,
  chatSnippetAttachEntity: ChatSnippetAttachmentEntity,
): Action {
  return buildAction(AiActionIds.Close, "Remove Snippet") {
    shortcut(CommonTrigger.Cancel)
    callback {
      pluginScope.changeAsync {
        chatSnippetAttachEntity.delete()
      }
    }
  }
}

/**
 * Types triggerSymbol only when the character just before the primary caret is not already that
 * symbol, so repeated calls leave a single symbol. For "ab @" with the caret at 4, index 3 is '@'
 * and nothing is typed. With the caret at 0, index -1 makes getOrNull return null and the symbol
 * is typed. Focus is requested after the change in both cases.
 */
private fun ElnoviaContext.toggleAction(
    actionId: ActionId,
    actionName: String,
    triggerSymbol: Char,
    editorEntity: EditorEntity,
    inputFocusRequester: FocusRequester,
): Action {
  return buildAction(
      actionId,
      actionName
  ) {
    callback {
      coroutineScope.launch {
        change {
          val triggerSymbolOffset = editorEntity.multiCaret.primaryCaret.offset - 1
          val charAtCaret = editorEntity.document.text.view().charSequence().getOrNull(triggerSymbolOffset.toInt())
          if (charAtCaret != triggerSymbol) {
            editorEntity.edit { typeIn(triggerSymbol.toString()) }
          }
        }
        inputFocusRequester.requestFocus()
      }
    }
  }
}

internal fun ElnoviaContext.toggleMentionAction(
    editorEntity: EditorEntity,
    inputFocusRequester: FocusRequester,
): Action {
  return toggleAction(
      actionId = AiActionIds.toggleMentionsPopup,
      actionName = "Toggle Mention",
      triggerSymbol = '@',
      editorEntity = editorEntity,
      inputFocusRequester = inputFocusRequester,
  )
}

internal fun ElnoviaContext.toggleCommandAction(
    editorEntity: EditorEntity,
    inputFocusRequester: FocusRequester,
): Action {
  return toggleAction(
      actionId = AiActionIds.toggleCommandsPopup,
      actionName = "Toggle Command",
      triggerSymbol = '/',
      editorEntity = editorEntity,
      inputFocusRequester = inputFocusRequester,
  )
}

/**
 * Shows an open dialog on the window from the data context, wraps the selected item in
 * AiAttachmentFile, adds it to this chat's context and returns CLOSE to dismiss the dialog.
 */
internal fun ElnoviaContext.attachFileAction(
  chat: AiChatEntity,
): Action {
  return buildAction(AiActionIds.attachFile, "Upload Attachment From Computer...") {
    val windowEntityReq = required(FleetDataKeys.window)
    setDefaultIcon(IconKeys.SimulationTypes.desktopPhysical)
    callback {
      coroutineScope.launch {
        val windowEntity = getValue(windowEntityReq)
        withEntities(windowEntity) {
          windowEntity.showOpenDialog {
            val inlay = AiAttachmentFile(it)
            addToContext(listOf(inlay), emptyList(), chat)
            ConfirmDialogCommand.CLOSE
          }
        }
      }
    }
  }
}

/**
 * The snippet text is read when the callback fires, before the saga starts. The copy event is
 * logged only if the tab still exists, but the clipboard is written either way.
 */
internal fun ElnoviaContext.copySnippetAction(
  pluginScope: PluginScope,
  assistantTabEntity: AiAssistantTabEntity,
): Action = buildAction(AiActionIds.copySnippet, "Copy Snippet") {
  val windowManager = required(CommonDataKeys.windowManagerActionDataKey)
  val snippetEntity = required(AiDataKeys.SnippetEntity)
  callback {
    val text = getValue(snippetEntity).document.text.view().charSequence().toString()
    pluginScope.saga {
      if (assistantTabEntity.exists()) log(AiReports.CopySnippetEvent, assistantTabEntity.chat.uid.id, assistantTabEntity.chat.source)
      getValue(windowManager).putToClipboard(text)
    }
  }
}

/**
 * Opens the snippet text as a forced, preview scratch editor. The tab group is used only when it
 * lies in the main panel, and blank text gets no media type or language.
 */
internal fun ElnoviaContext.createFileFromSnippetAction(
  pluginScope: PluginScope,
): Action {
  return buildAction(AiActionIds.newFileFromSnippet, "New File from Snippet") {
    val snippetReq = required(AiDataKeys.SnippetEntity)
    val windowReq = required(FleetDataKeys.window)
    val tabGroupOpt = optional(FleetDataKeys.tabGroupEntity)
    callback {
      val window = getValue(windowReq)
      val tabGroup = getValue(tabGroupOpt)
      val document = getValue(snippetReq).document
      val text = document.text.view().charSequence().toString()

      pluginScope.saga {
        openScratchEditor(
          text = text,
          opts = ShowOpts(
            forceCreate = true,
            preview = true,
            fetchTabGroupFromLocalAllocation = true,
            tabGroupEntity = tabGroup?.takeIf { it.isInPanel(WindowPanel.Main) },
            windowEntity = window,
          ),
          mediaType = document.mediaType?.takeUnless { text.isBlank() },
          languageId = document.languageId?.takeUnless { text.isBlank() },
        )
      }
    }
  }
}

/**
 * History is stored newest first under the frontend storage key. Only a repeat of the newest entry
 * is skipped, so ["b","a"] plus "b" stays unchanged, while plus "a" gives ["a","b","a"].
 */
private fun ChangeScope.addToHistory(input: String) {
  val history = entity(InputHistory.keyAttr, AiAssistantInputHistoryKey) ?: run {
    new(InputHistory) {
      it[InputHistory.keyAttr] = AiAssistantInputHistoryKey
      it[InputHistory.historyAttr] = emptyList()
      it[Durable.storageKeyAttr] = frontendDbStorageKey
    }
  }
  if (history.history.firstOrNull() != input) {
    history.set(InputHistory.historyAttr, listOf(input) + history.history)
  }
}

/**
 * takeLastWhile walks back from the end until it meets the edited message. For [m1, m2, m3, m4]
 * with m2 edited, m3 and m4 are deleted; if the message is absent, every message is deleted. The
 * target message is read into chatMessage before editedMessage is deleted, and it is then removed
 * inside a shared block.
 */
private fun ChangeScope.deleteMessagesUntilEdited(
  editedMessage: AiChatEditMessageEntity,
  messages: List<ChatComponentEntity>,
) {
  val chatMessage = editedMessage.message
  messages.takeLastWhile { it != editedMessage.message }.forEach { it.delete() }
  editedMessage.delete()
  shared {
    chatMessage.delete()
  }
}
