/*
 * Three editor actions (explain, ask about, find errors) share one flow: checkSelection decides
 * whether the action is offered and registers its callback, and the callback starts a saga that
 * checks the cloud configuration, widens the caret selection to full lines (or the whole file) and
 * hands it to sendSelectionToChat. sendSelectionToChat turns an empty range into a user-chosen
 * syntax fragment, drops too-long or blank text, builds a chat command through the supplied
 * producer and sends it to an existing or new AI chat tab.
 */
package fleet.ai.frontend.actions

import ai.grazie.model.llm.profile.LLMProfileID

import andel.text.TextRange
import andel.text.charSequence
import andel.text.isNotEmpty
import andel.text.textLines

import com.jetbrains.rhizomedb.entities

import fleet.ai.cloud.common.llm.getContextSize
import fleet.ai.common.prompts.actionModelId
import fleet.ai.common.prompts.askAboutCodeChatCommand
import fleet.ai.common.prompts.explainCodeChatCommand
import fleet.ai.common.prompts.findErrorChatCommand
import fleet.ai.frontend.AiActions
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.defaultChatType
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.navigateAndCreateNewChat
import fleet.ai.frontend.auth.showAiAuthErrorDialog
import fleet.api.SymbolLocation
import fleet.api.name
import fleet.api.workspace.document.LanguageId
import fleet.com.jetbrains.lang.syntax.descendantsByOffset
import fleet.common.ai.aiIsLoggedIn
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.SymbolLocation
import fleet.common.document.getDocumentFileEntity
import fleet.common.document.getLanguageId
import fleet.common.document.getLocationFileAddress
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.code.extract.chooseExpression
import fleet.frontend.editor.components.showEditorNotification
import fleet.frontend.editor.multiCaret
import fleet.frontend.lang.NonPresentableNode
import fleet.frontend.lang.astAtOffset
import fleet.frontend.lang.symbols.nodeToAspect
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.lastFocusedView
import fleet.frontend.layout.lastShownView
import fleet.frontend.navigation.ViewEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.navigation.frontend.api.AiChatSource
import fleet.navigation.frontend.api.AiChatType
import fleet.navigation.frontend.api.aiChatViewType

import kotlin.time.Duration

import kotlinx.coroutines.Deferred

import elnovia.model.Action
import elnovia.model.PresenterScope
import elnovia.model.buildAction

/**
 * The callback is registered only when checkSelection passes, so the action has nothing to run
 * while the user is logged out, the file is blank or the selection is too long or whitespace-only.
 */
fun explainSelectedCode(pluginScope: PluginScope): Action =
  buildAction(AiActions.ExplainSelectedCode.trigger, AiActions.ExplainSelectedCode.name) {
    val editorReq = required(FleetDataKeys.editorEntity)
    val windowReq = required(FleetDataKeys.window)
    dynamic {
      val editor = editorReq.value
      if (checkSelection(AiActions.ExplainSelectedCode, editor)) {
        callback { explainSelectedCodeActionRun(pluginScope, editor, windowReq.value) }
      }
    }
  }

fun explainSelectedCodeActionRun(
  pluginScope: PluginScope,
  editor: EditorEntity,
  window: WindowEntity,
): Deferred<kotlin.Result<Unit>> = pluginScope.saga {
  // A configuration error shows the auth dialog inside a change block and ends the saga before any
  // text is read.
  when (val grazieCloudConfig = obtainGrazieCloudConfiguration()) {
    is Result.Error -> {
      change { showAiAuthErrorDialog(grazieCloudConfig.error) }
      return@saga
    }
    else -> {}
  }

  // A null range means the widened selection is too long for the model, and the saga then ends
  // without any message.
  val selection = editor.selectionFullLinesOrWholeFile() ?: return@saga
  sendSelectionToChat(editor, selection, window, AiChatSource.ExplainCode, pluginScope, ::explainCodeChatCommand)
}

fun askAboutCode(pluginScope: PluginScope): Action =
  buildAction(AiActions.AskAboutCode.trigger, AiActions.AskAboutCode.name) {
    val editorReq = required(FleetDataKeys.editorEntity)
    val windowReq = required(FleetDataKeys.window)
    dynamic {
      val editor = editorReq.value
      if (checkSelection(AiActions.AskAboutCode, editor)) {
        callback { askAboutCodeActionRun(pluginScope, editor, windowReq.value) }
      }
    }
  }

fun askAboutCodeActionRun(
  pluginScope: PluginScope,
  editor: EditorEntity,
  window: WindowEntity,
): Deferred<kotlin.Result<Unit>> = pluginScope.saga {
  when (val grazieCloudConfig = obtainGrazieCloudConfiguration()) {
    is Result.Error -> {
      change { showAiAuthErrorDialog(grazieCloudConfig.error) }
      return@saga
    }
    else -> {}
  }

  val selection = editor.selectionFullLinesOrWholeFile() ?: return@saga
  // The producer ignores nothing it is given but also adds the 0-based start line, whether the
  // primary caret had no selection, and the document's location address.
  sendSelectionToChat(editor, selection, window, AiChatSource.AskAboutCode, pluginScope) {
    selectedText: String,
    languageName: String?,
    filename: String?,
    selectionStartPosition: Int,
    selectionEndPosition: Int,
    ->
    val startLine = editor.document.text.view().lineAt(selectionStartPosition)
    // Here this is true when the range was widened to the whole file rather than taken from a user
    // selection.
    val noSelectionPositioned = !editor.multiCaret.primaryCaret.hasSelection()
    val locationFileAddress = editor.document.getLocationFileAddress()
    askAboutCodeChatCommand(selectedText, languageName, filename, selectionStartPosition, selectionEndPosition, startLine, noSelectionPositioned, locationFileAddress)
  }
}

fun findErrors(pluginScope: PluginScope): Action =
  buildAction(AiActions.FindErrors.trigger, AiActions.FindErrors.name) {
    val editorReq = required(FleetDataKeys.editorEntity)
    val windowReq = required(FleetDataKeys.window)
    dynamic {
      val editor = editorReq.value
      if (checkSelection(AiActions.FindErrors, editor)) {
        callback { findErrorsActionRun(pluginScope, editor, windowReq.value) }
      }
    }
  }

fun findErrorsActionRun(
  pluginScope: PluginScope,
  editor: EditorEntity,
  window: WindowEntity,
): Deferred<kotlin.Result<Unit>> = pluginScope.saga {
  when (val grazieCloudConfig = obtainGrazieCloudConfiguration()) {
    is Result.Error -> {
      change { showAiAuthErrorDialog(grazieCloudConfig.error) }
      return@saga
    }
    else -> {}
  }

  // This check comes before widening the selection, so an empty document shows a notification
  // instead of reaching the empty-range fragment chooser.
  if (editor.document.text.charCount == 0) {
    change {
      showEditorNotification(editor, Duration.ZERO, null, "File is empty. No errors to fix.")
    }
    return@saga
  }

  val selection = editor.selectionFullLinesOrWholeFile() ?: return@saga
  sendSelectionToChat(editor, selection, window, AiChatSource.FindErrors, pluginScope, ::findErrorChatCommand)
}

suspend fun sendSelectionToChat(
  editor: EditorEntity,
  selection: TextRange,
  window: WindowEntity,
  source: AiChatSource,
  pluginScope: PluginScope,
  commandProducer: suspend (
    selectedText: String,
    languageName: String?,
    filename: String?,
    selectionStartPosition: Int,
    selectionEndPosition: Int,
  ) -> AiChatCommand,
) {
  val docTxt = editor.document.text

  // An empty range occurs only when the widened selection is empty, as in an empty document; then
  // the user picks among syntax nodes around the caret.
  val selectedRange = when {
    selection.isEmpty() -> {
      val possibleTargets = findAppropriateTargets(editor.document, selection.start)
      // With no candidates left, such as when every node and the whole file are too long, nothing
      // is sent.
      if (possibleTargets.isEmpty()) return

      val chosen = chooseExpression(editor, "Choose Code Fragment", possibleTargets, pluginScope)
      chosen.targetRange
    }
    else -> selection
  }
  // A chosen fragment has already been filtered by length, but a passed-in range has not always
  // been, so the length is checked again here.
  if (selectedRange.isTooLongApprox(actionModelId)) return

  val selectedText = docTxt.view().string(selectedRange.start.toInt(), selectedRange.end.toInt())
  if (selectedText.isBlank()) {
    return
  }

  val languageName = editor.document.getLanguageId()?.name
  val filename = editor.document.getDocumentFileEntity()?.fileAddress?.name

  // The producer receives the full document text, not just the slice, plus the range offsets, so
  // it can locate the fragment within the file.
  val input = docTxt.view().charSequence().toString()
  val command = commandProducer(input, languageName, filename, selectedRange.start.toInt(), selectedRange.end.toInt())

  // Reuse an open chat tab shown in the AI chat view, otherwise open a new chat
  val view = lastFocusedView(aiChatViewType) ?: lastShownView(aiChatViewType)
  // A tab is reused only if it is a Tasks or LLM chat attached to the AI chat view that was last
  // focused or shown; otherwise a new chat is created in the window.
  val chat = if (view != null) {
    AiAssistantTabEntity.all().firstOrNull { tab ->
      tab.chatType in listOf(AiChatType.Tasks, AiChatType.LLM) && ViewEntity.userEntityAttr.entities(tab).contains(view)
    } ?: navigateAndCreateNewChat(window, null, source, defaultChatType())
  }
  else {
    navigateAndCreateNewChat(window, null, source, defaultChatType())
  }
  // If no chat could be obtained, the command is silently dropped.
  chat?.sendChannel?.send(command)
}

/**
 * This uses about three characters per token: a 30,000-character range counts as 10,000 tokens, so
 * if the context size were 8,000 the range would be too long.
 */
fun TextRange.isTooLongApprox(model: LLMProfileID): Boolean = length / 3 >= getContextSize(model)

/**
 * Without an AST at the offset, the only candidate is the whole file, and it is not checked for
 * length on that path.
 */
private suspend fun findAppropriateTargets(document: DocumentEntity, offset: Long): List<SymbolLocation> {
  val wholeFile = TextRange(0L, document.text.charCount.toLong())
  val root = astAtOffset(document, offset)?.getActualAst()?.root() ?: return listOf(SymbolLocation(document) { wholeFile })

  val getAspect = nodeToAspect(document)
  val nodes = root.descendantsByOffset(offset).filter { node ->
    val language = node.language as? LanguageId ?: document.getLanguageId()
    // A node is kept only when its language's aspect exists, is not NonPresentableNode and gives a
    // presentation, so only nodes the chooser can label are offered.
    val aspect = getAspect[language]?.invoke(node)
    aspect != NonPresentableNode && aspect != null && aspect.presentation(node) != null
  }.map {
    it.rangeOf()
  }.plus(wholeFile).sortedBy { it.length }

  // Candidates are ordered from smallest to largest with the whole file last, and any range too
  // long for the model is removed.
  return nodes.filterNot { range ->
    range.isTooLongApprox(actionModelId)
  }.map { range ->
    SymbolLocation(document) { range }
  }.toList()
}

/**
 * The result always starts at a line start and ends at a line end; null means the widened range is
 * too long for the model.
 */
private fun EditorEntity.selectionFullLinesOrWholeFile(): TextRange? {
  val editor = this

  val userSelection = editor.multiCaret.primaryCaret.selection
  val selection = when {
    // An empty user selection, including a plain caret, becomes the whole document.
    userSelection.isEmpty() ->
      TextRange(0L, editor.document.text.charCount.toLong())
    userSelection.start > userSelection.end -> { // Fleet allows reversed selection range
      TextRange(userSelection.end, userSelection.start)
    }
    else ->
      userSelection
  }

  val text = editor.document.text
  val startLine = text.view().textLines().offsetToLineNumber(selection.start)
  val textSequence = text.view().charSequence()
  val endLine = when {
    selection.isNotEmpty() && textSequence.isNotEmpty() && selection.start < selection.end - 1 && textSequence[(selection.end - 1).toInt()] == '\n' -> {
      text.view().textLines().offsetToLineNumber(selection.end - 1)
    }
    else ->
      text.view().textLines().offsetToLineNumber(selection.end)
  }

  val range = TextRange(
    text.view().textLines().lineStartOffset(startLine),
    text.view().textLines().lineEndOffset(endLine),
  )

  return range.takeUnless { range.isTooLongApprox(actionModelId) }
}

/**
 * This looks only at the primary caret, so selections held by other carets are ignored.
 */
fun EditorEntity.hasSelection(): Boolean {
  val editor = this

  val mcs = editor.multiCaret
  return mcs.primaryCaret.hasSelection()
}

fun EditorEntity.isEmptyText(): Boolean {
  val editor = this
  return editor.document.text.charCount == 0
}

/**
 * The selection is computed before the login check, even though a logged-out user gets false
 * anyway.
 */
private fun PresenterScope.checkSelection(aiAction: AiActions, editor: EditorEntity): Boolean {
  val selection = editor.selectionFullLinesOrWholeFile()
  if (!aiIsLoggedIn()) return false
  val editorIsEmptyOrWhitespaceOnly = editor.document.text.view().charSequence().isBlank()
  // Only a blank document hides the action; the other failures return false and leave it visible.
  if (editorIsEmptyOrWhitespaceOnly) {
    setHidden(true)
    return false
  }
  if (selection == null) return false
  if (selection.isNotEmpty()) {
    val selectionContainsOnlyWhitespace = editor.document.text.view().charSequence(selection.start, selection.end).isBlank()
    if (selectionContainsOnlyWhitespace) return false
  }
  // Without a user selection the action works on the whole file, so its alternate name is shown
  // instead.
  if (!editor.hasSelection()) {
    setName(aiAction.altName)
  }
  return true
}
