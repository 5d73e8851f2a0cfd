/*
 * Drives the completion popup of an AI chat input editor, which opens when the user types an @
 * mention, or a slash or backslash as the first character. toggleAiPopupOnMention scans back from
 * the caret to the trigger character and works out a prefix, search text and popup type. It passes
 * these to createOrUpdateAiChatAttachmentPopup, which gathers candidates from the matching finder
 * and stores them on the one AiAttachmentPopupEntity, creating it or updating it in place; if no
 * trigger is found, the open popup is closed. The registered renderer draws that entity's
 * attachments as a resizable list, and insertAttachments swaps a chosen range for a folded
 * placeholder. Finders run concurrently through getSafeAsync, so a failing source adds an empty
 * list and does not cancel the others.
 */
package fleet.ai.frontend.attachments

import andel.editor.replaceRange
import andel.editor.setCaretAtOffset
import andel.intervals.Interval
import andel.operation.Sticky
import andel.text.TextRange
import andel.text.charSequence

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.takeIfExists

import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.AiChatCommandsProviderEntity
import fleet.ai.frontend.api.cloud.isJetBrainsLicense
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiAttachmentPopupEntity
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.isWaitingForResponse
import fleet.ai.frontend.settings.AiFeature
import fleet.api.FileAddress
import fleet.api.name
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.createAnchor
import fleet.common.fs.RelativePath
import fleet.common.fs.relativePath
import fleet.compose.theme.Edge
import fleet.compose.theme.layout.Resizable
import fleet.frontend.code.completion.ui.completionListSizing
import fleet.frontend.code.completion.ui.completionListVerticalContentInset
import fleet.frontend.code.completion.ui.completionSizeState
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.edit
import fleet.frontend.editor.editorMarkup
import fleet.frontend.editor.layout
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.toggleFolds
import fleet.frontend.editorPopupRenderer
import fleet.frontend.ui.gotoPanel.GotoFileItem
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.getRecentFiles
import fleet.frontend.ui.gotoPanel.getWorkspaceFolders
import fleet.git.frontend.repositories
import fleet.git.protocol.VcsBranch
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import fleet.util.async.catching
import fleet.util.enumSetOf
import fleet.util.enumSetOfNone
import fleet.util.incrementAndGet
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.list.defaultListCellHeight

private val logger: KLogger = KLoggers.logger(AiAttachmentPopupEntity::class)

private val AttachmentMinWidth = 140.dp
private val AttachmentMaxWidth = 400.dp

/**
 * A popup entity with no attachments is drawn as a zero-size box, so the popup takes no space
 * instead of showing an empty list.
 */
fun ContributionScope.aiAttachmentPopupRenderer() {
  editorPopupRenderer(AiAttachmentPopupEntity) { popupEntity, pluginScope, closePopup ->
    if (popupEntity.isEmpty) EmptyAttachmentsPopup() else attachmentsPopupView(popupEntity, pluginScope, closePopup)
  }
}

@Composable
internal fun ElnoviaContext.EmptyAttachmentsPopup() = Box(Modifier.size(0.dp))

@Composable
internal fun ElnoviaContext.attachmentsPopupView(popupEntity: AiAttachmentPopupEntity, pluginScope: PluginScope, closePopup: () -> Unit) =
  BoxWithConstraints {
    // Fewer than 6 rows gives a compact list that cannot be resized; at 6 or more, the top edge
    // becomes draggable.
    val completionItemsSize = popupEntity.attachments.size
    val isCompact = completionItemsSize < 6
    val listCellHeight = defaultListCellHeight
    // Natural height is one cell per row plus the content inset at top and bottom; for example, 3
    // rows give 3 cells plus 2 insets.
    val maybeIntrinsicHeight = listCellHeight * completionItemsSize + completionListVerticalContentInset * 2
    val completionListProposedSize = completionSizeState(isCompact, listCellHeight, StateCell.Constant(null))
    Resizable(
      Modifier.completionListSizing(
        isCompact,
        maybeIntrinsicHeight,
        listCellHeight,
        AttachmentMinWidth,
        AttachmentMaxWidth,
      ),
      completionListProposedSize,
      if (isCompact) enumSetOfNone<Edge>() else enumSetOf(Edge.Top)
    ) {
      // The first row is always drawn as selected; the selected index is not tracked in this
      // renderer.
      popupEntity.attachments.forEachIndexed { index, attachment ->
        AttachmentPopupRowContent(
          selected = index == 0,
          attachment = attachment
        )
      }
    }
  }

internal val AiAttachmentPopupEntity.isEmpty: Boolean
    get() = this.attachments.isEmpty()

suspend fun toggleAiPopupOnMention(editorEntity: EditorEntity) {
  val text = editorEntity.document.text.view().charSequence().toString()
  val offset = editorEntity.multiCaret.primaryCaret.offset

  // This is null when the editor has no layout or markup, and false when an inlay sits at the
  // caret offset. Only false blocks the popup.
  val noAttachmentAlready = editorEntity.layout?.editorMarkup?.inlays?.query(offset, offset)?.filter { true }?.toList()?.isEmpty()
  logger.debug { "toggle AiPopup called for text: $text, offset: $offset, noAttachmentAlready: $noAttachmentAlready" }

  // The popup is read before scanning, so every path that does not open or update a popup can
  // close it at the end.
  val existingPopup = AiAttachmentPopupEntity.singleOrNull()

  // If the caret is at offset 0, if a selection is active, or if an inlay is at the caret, no
  // popup opens and control falls through to the close step.
  when {
    noAttachmentAlready == false ||
    offset <= 0 ||
    !editorEntity.multiCaret.primaryCaret.selection.isEmpty() -> { }

    else -> {
      // Walks backward from the character just before the caret. For "see @fi" with the caret at
      // 7, it visits 'i', then 'f', then finds '@' at index 4. A whitespace character stops the
      // walk.
      for (i in offset.toInt() - 1 downTo 0) {
        when {
          text[i] == '@' -> {
            // If the '@' is not at the start and does not follow whitespace, the function returns
            // early without closing any existing popup.
            val mentionPrefix = getMentionPrefix(text, i) ?: return
            val charIndexInInput = i + 1
            // Counts the characters typed between the '@' and the caret; for "@files/ab" with the
            // caret at 9, this is 8.
            val caretInsideMention = offset - charIndexInInput
            val type = mentionType(mentionPrefix, caretInsideMention.toInt())
            // Menu popups search on the part before the first '/', and the other types search on
            // the part after it. For the prefix "files/ab", Menu searches "files" and the others
            // search "ab"; with no '/', the others search "".
            val search = if (type == AiAttachmentPopupType.Menu) mentionPrefix.substringBefore(delimiter = "/") else mentionPrefix.substringAfter("/", "")
            createOrUpdateAiChatAttachmentPopup(editorEntity, i.toLong(), mentionPrefix, search, type)
            return
          }
          // A slash counts only at index 0. The prefix is the text from after the slash up to the
          // caret, so "/exp" with the caret at 4 gives "exp".
          text[i] == '/' && i == 0 -> {
            val prefixObjectName = text.substring(i + 1, offset.toInt())
            createOrUpdateAiChatAttachmentPopup(editorEntity, i.toLong(), prefixObjectName, prefixObjectName, AiAttachmentPopupType.Command)
            return
          }
          // A backslash at index 0 opens the debug list only when isJetBrainsLicense() is true;
          // otherwise it is treated like any other character.
          text[i] == '\\' && i == 0 && isJetBrainsLicense() -> {
            val prefixObjectName = text.substring(i + 1, offset.toInt())
            createOrUpdateAiChatAttachmentPopup(editorEntity, i.toLong(), prefixObjectName, prefixObjectName, AiAttachmentPopupType.DebugData)
            return
          }
          text[i].isWhitespace() -> break
        }
      }
    }
  }
  logger.debug { "Closing existing popup: $existingPopup" }
  change {
    // takeIfExists skips an entity that was already removed before this change ran.
    existingPopup?.takeIfExists()?.close()
  }
}

/**
 * A mention is valid only at index 0 or right after whitespace, so the '@' in "a@b" does not start
 * a mention.
 */
private fun isValidMention(text: String, mentionCharIndex: Int) = when {
  mentionCharIndex == 0 -> true
  text[mentionCharIndex - 1].isWhitespace() -> true
  else -> false
}

private fun getMentionPrefix(text: String, mentionCharIndex: Int): String? = when {
  !isValidMention(text, mentionCharIndex) -> null
  else -> {
    val charIndexInInput = mentionCharIndex + 1
    // The mention runs up to the next whitespace or backslash, or to the end of the text, and may
    // extend past the caret; "@files/ab cd" gives "files/ab".
    val mentionEnd = (charIndexInInput until text.length).firstOrNull { text[it].isWhitespace() || text[it] == '\\' } ?: text.length
    text.substring(charIndexInInput, mentionEnd)
  }
}

/**
 * While the caret is still within the type part before the first '/', the popup stays a Menu. For
 * "files/ab", a caret at 3 or 5 gives Menu, and at 6 or later the submenu whose mentionTypeString
 * is "files" is looked up, falling back to Unknown.
 */
private fun mentionType(mention: String, caretInsideMention: Int): AiAttachmentPopupType {
  val typeString = mention.split("/").firstOrNull() ?: return AiAttachmentPopupType.Menu
  return when {
    // the caret is still inside the type part of the mention
    typeString.length >= caretInsideMention -> AiAttachmentPopupType.Menu
    else -> allSortedSubmenus.firstOrNull { submenu -> submenu.mentionTypeString == typeString }?.aiAttachmentPopupType ?: AiAttachmentPopupType.Unknown
  }
}

/**
 * Ranges are handled from the highest start down, so replacing one range never shifts the offsets
 * of ranges that come before it. Each range becomes a single "#" with the caret after it, folded
 * to show its attachment.
 */
fun ChangeScope.insertAttachments(editorEntity: EditorEntity, vararg attachments: Pair<TextRange, AiAttachment>) {
  for ((range, attachment) in attachments.sortedByDescending { (range, _) -> range.start}) {
    editorEntity.edit(this) {
      val mentionText = "#"
      document.replaceRange(range, mentionText)
      setCaretAtOffset(range.start + mentionText.length)
    }
    // Each fold gets a new id from the shared counter on EditorLayoutEntity, so repeated inserts
    // do not reuse ids.
    val foldId = EditorLayoutEntity.nextId.incrementAndGet()
    editorEntity.layout?.toggleFolds(
      listOf(Interval(
        foldId,
        TextRange(range.start, range.start + 1),
        false,
        false,
        AiChatInputMentionFold(attachment),
      )),
      emptyList()
    )
  }
}

fun findCommands(prefix: String, editorEntity: EditorEntity, aiTab: AiAssistantTabEntity): List<AiAttachmentCommand> {
  val disabledCommands = AiFeature.Chat.commands.isEnabled.not()
  // The prefix must begin right after index 0: for "/ex" with the caret at 3 and the prefix "ex",
  // 3 - 2 == 1.
  val mentionInTheBeginning = editorEntity.multiCaret.primaryCaret.offset - prefix.length == 1L
  return when {
    disabledCommands || !mentionInTheBeginning -> emptyList()
    else -> AiChatCommandsProviderEntity.all().flatMap { it.commands() }.plus(AiChatCommand.inlineCommands).sortedBy {
      it.command
    }.filter {
      // Matching starts at index 1 of each command string, so its first character is ignored; "ex"
      // matches a command such as "/explain".
      it.enabled() && it.command.contains(prefix, startIndex = 1, ignoreCase = true)
    }.filter {
      // Stop is offered only while the tab waits for a response, and Regenerate only when the chat
      // already holds a user message.
      when (it) {
        is AiChatCommand.Stop -> aiTab.isWaitingForResponse
        is AiChatCommand.Regenerate -> entities(ChatComponentEntity.ParentChatAttr, aiTab.chat).any { comp -> comp.isUserMsg() }
        else -> true
      }
    }.map(::AiAttachmentCommand)
  }
}

/**
 * The four sources start together, each capped at 4 results. Results are appended in a fixed order
 * (files, folders, symbols, full-text symbols), then menu entries whose text contains the prefix
 * are added.
 */
suspend fun findMentions(prefixText: String): List<AiAttachment> {
  val aiAttachments = mutableListOf<AiAttachment>()
  val limit = 4
  coroutineScope {
    val files = getSafeAsync { findFiles(prefixText, limit) }
    val folders = getSafeAsync { findFolders(prefixText, limit) }
    val symbols = getSafeAsync { findMentionSymbols(prefixText, limit) }
    val ftsSymbols = getSafeAsync { findMentionFtsSymbols(prefixText, limit) }
    aiAttachments.addAll(files.await())
    aiAttachments.addAll(folders.await())
    aiAttachments.addAll(symbols.await())
    aiAttachments.addAll(ftsSymbols.await())
  }
  for (submenu in allSortedAiAttachments) {
    if (submenu.popupText.contains(prefixText, ignoreCase = true)) aiAttachments.add(submenu)
  }
  return aiAttachments
}

/**
 * With an empty search every menu entry matches, because an empty string is found at index 0.
 */
private fun findInMenu(search: String): List<AiAttachment> = buildList {
  allSortedAiAttachments.forEach {
    if (it.popupText.contains(search, ignoreCase = true)) add(it)
  }
}

/**
 * Starts one lookup per repository; a repository whose lookup fails adds nothing.
 */
suspend fun findCommits(prefix: String): List<AiAttachment> = coroutineScope {
  repositories().map { repo -> getSafeAsync { findCommitsAttachments(repo, prefix) } }.awaitAll().flatten()
}

suspend fun findBranches(prefix: String): List<AiAttachment> = coroutineScope {
  repositories().map { repo -> getSafeAsync { BranchesWithEntitiesQuery(repo, prefix)() } }.awaitAll().flatten()
}

internal fun Collection<VcsBranch>.filterAndConvertBranches(prefix: String, workTree: FileAddress, limit: Int = 5): List<AiAttachmentBranch> =
  with(AiAttachmentBranch) {
    // The limit is applied before sortBranches, so only the first matching branches in collection
    // order are sorted.
    filter { it.refname.contains(prefix, ignoreCase = true) }.take(limit).map { AiAttachmentBranch(workTree, it) }.sortBranches()
  }

suspend fun findFiles(prefixText: String, limit: Int = 50): List<AiAttachment> = buildList {
  coroutineScope {
    val files = getSafeAsync { findFilesAttachments(prefixText, limit) }
    addAll(files.await())
  }
}

/**
 * Keeps chats with at least one component whose name contains the search, newest first by negated
 * date, up to the limit.
 */
private suspend fun findChat(
  search: String,
  limit: Int = 5,
): List<AiAttachmentChat> = AiChatEntity.all()
  .filter { chat -> entities(ChatComponentEntity.ParentChatAttr, chat).isNotEmpty() }
  .filter { chat -> chat.name.value.contains(search, ignoreCase = true) }
  .sortedBy { -it.date }
  .take(limit)
  .map { chat -> withEntities(chat) { AiAttachmentChat(chat) } }

internal suspend fun findFolders(search: String, limit: Int = 5): List<AiAttachment> {
  // An empty search uses the distinct parent folders of recent files; otherwise it uses a
  // workspace folder search, computing a relative path when none is given.
  val folders: List<Pair<FileAddress, RelativePath?>> =
    if (search.isEmpty()) {
      getRecentFiles(GotoMatcher("")).asSequence()
        .filterIsInstance<GotoFileItem.FileItem>()
        .mapNotNull { fileItem -> fileItem.fileAddress.parent }
        .distinct()
        .take(limit)
        .map { folder -> folder to relativePath(folder, true) }
        .toList()
    }
    else
      getWorkspaceFolders(search, limit).map { it.fileAddress to (it.relativePath ?: relativePath(it.fileAddress, true)) }
  // folders without a relative path go first
  return folders
    .sortedWith(compareByDescending<Pair<FileAddress, RelativePath?>> { it.second == null }.thenBy { it.second?.joinToString(true) ?: it.first.name })
    .map { AiAttachmentFolder(it.first, it.second) }
}

private fun CoroutineScope.getSafeAsync(block: suspend () -> List<AiAttachment>): Deferred<List<AiAttachment>> =
  async {
    // Any failure caught by catching becomes an empty list, so one awaiting caller never sees that
    // source's error.
    catching { block() }.getOrElse { emptyList() }
  }

suspend fun createOrUpdateAiChatAttachmentPopup(editorEntity: EditorEntity, mentionCharIndex: Long, prefix: String, search: String, newPopupType: AiAttachmentPopupType): AiAttachmentPopupEntity {
  val existingPopup = AiAttachmentPopupEntity.singleOrNull()
  logger.info("create or update existing popup: $existingPopup , called with prefix: $prefix, search: $search, newPopupType: $newPopupType")
  // Candidates are gathered before either change block, so suspending lookups do not run inside
  // the transaction.
  val attachments = when(newPopupType) {
    AiAttachmentPopupType.Menu -> {
      // When the search is a recognized type string and the prefix already holds '/', the full
      // menu is shown, just as for an empty search.
      val isValidClosedMention = AiAttachmentSubmenu.isValidSearchMenuTypeString(search) && prefix.indexOf('/') != -1
      when {
        isValidClosedMention || search.isEmpty() -> findInMenu(search = "")
        else -> findMentions(search)
      }
    }
    AiAttachmentPopupType.Command -> {
      // single() throws unless exactly one assistant tab has this editor as its input editor.
      val aiTab = entities(AiAssistantTabEntity.InputEditor, editorEntity).single()
      findCommands(search, editorEntity, aiTab)}
    AiAttachmentPopupType.Chat -> findChat(search)
    AiAttachmentPopupType.Folders -> findFolders(search)
    AiAttachmentPopupType.Files -> findFiles(search)
    AiAttachmentPopupType.Commits -> findCommits(search)
    AiAttachmentPopupType.Branches -> findBranches(search)
    // Debug commands are matched against the prefix, using the same start-at-index-1 rule as
    // findCommands.
    AiAttachmentPopupType.DebugData -> AiChatCommand.debugCommands.filter { it.command.contains(prefix, startIndex = 1, ignoreCase = true) }.map { AiAttachmentCommand(it) }
    AiAttachmentPopupType.Unknown -> emptyList()
  }
  logger.info("Popup attachments: $attachments")
  if (existingPopup == null) {
    logger.info("New popup entity created successfully")
    return change {
      new(AiAttachmentPopupEntity) {
        // The popup is anchored at the trigger character's index, so it follows that position as
        // the document is edited.
        it[EditorPopupEntity.anchorAttr] = createAnchor(editorEntity.document, mentionCharIndex, sticky = Sticky.RIGHT)
        it[EditorComponentEntity.editorAttr] = editorEntity
        it[DocumentComponentEntity.documentAttr] = editorEntity.document
        it[AiAttachmentPopupEntity.PrefixAttr] = prefix
        it[AiAttachmentPopupEntity.AttachmentsAttr] = attachments
        it[AiAttachmentPopupEntity.PopupAiAttachmentPopupTypeAttr] = newPopupType
      }
    }
  }
  // Updating keeps the original editor and document attributes and returns the same entity that
  // was read earlier.
  change {
    update(existingPopup) {
      it[EditorPopupEntity.anchorAttr] = createAnchor(editorEntity.document, mentionCharIndex, sticky = Sticky.RIGHT)
      it[AiAttachmentPopupEntity.PrefixAttr] = prefix
      it[AiAttachmentPopupEntity.AttachmentsAttr] = attachments
      it[AiAttachmentPopupEntity.PopupAiAttachmentPopupTypeAttr] = newPopupType
    }
  }
  logger.info("Existing popup updated successfully")
  return existingPopup
}

/**
 * Unlike the standard contains, this accepts a start index. An empty needle matches whenever
 * startIndex is not past the end of the string.
 */
private fun String.contains(
  string: String,
  startIndex: Int = 0,
  ignoreCase: Boolean = false,
): Boolean = indexOf(string, startIndex, ignoreCase) >= 0
