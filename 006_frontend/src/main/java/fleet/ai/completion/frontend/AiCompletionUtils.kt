package fleet.ai.completion.frontend

import fleet.ast.AST
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.common.document.getLanguageId
import fleet.common.document.timestamp
import fleet.common.document.locationFileAddress
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.UID
import fleet.util.enumSetOf
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.OpenMap
import fleet.util.openmap.plus
import kotlinx.serialization.builtins.serializer

/**
 * Private and sealed, so nothing outside this file can implement it.
 */
private sealed interface AiCompletionUtils

/**
 * Whether AI inline completion is on; it is unless the user turns it off.
 */
val isAiCompletionEnabled: SettingsKey<Boolean> = SettingsKey(
  "ai.completion.enabled",
  true,
  Boolean.serializer(),
  true,
  locations = enumSetOf(SettingsLocation.LOCAL),
)

/**
 * The data a completion at [invocationAnchorId] needs: a new session id, the file, its language and the caret features.
 */
fun collectContext(editor: EditorEntity, invocationAnchorId: LocalAnchor, ast: AST<*>?): BoundedOpenMap<AiCompletionData, Any> =
  collectContext(editor, invocationAnchorId.offset, ast) + OpenMap<AiCompletionData> {
    set(AiCompletionData.InvocationAnchor, invocationAnchorId)
  }

fun collectContext(editor: EditorEntity, offset: Long, ast: AST<*>?): BoundedOpenMap<AiCompletionData, Any> {
  val document = editor.document
  val text = document.text.toString()
  val languageId = document.getLanguageId()?.name
  // The types of the nodes around the caret, innermost first, at most five.
  val parents = ast?.root()?.let { root ->
    generateSequence(root) { node -> node.childByOffset(offset)?.takeIf { it != node } }.toList().asReversed().drop(1)
      .take(5).map { it.type.toString() }
  }
  return BoundedOpenMap.empty<AiCompletionData, Any>() + OpenMap<AiCompletionData> {
    set(AiCompletionData.SessionId, UID.random())
    set(AiCompletionData.Editor, editor)
    document.locationFileAddress?.let { set(AiCompletionData.FileAddress, it) }
    languageId?.let {
      set(AiCompletionData.LanguageId, it)
      set(AiCompletionData.FusLanguageID, it)
    }
    set(AiCompletionData.IsEmptyFile, text.isBlank())
    set(AiCompletionData.CompletionContext, AICompletionContext.create(languageId, text, offset.toInt(), parents))
  }
}

/**
 * A completion is offered only where the rest of the caret's line is blank or closes what the line opened.
 */
fun isAtCompletablePosition(data: BoundedOpenMap<AiCompletionData, Any>): Boolean {
  val editor = data[AiCompletionData.Editor] ?: return false
  val offset = data[AiCompletionData.InvocationAnchor]?.offset ?: return false
  val text = editor.document.text.toString()
  val lineEnd = text.indexOf('\n', offset.toInt()).let { if (it < 0) text.length else it }
  return text.substring(offset.toInt(), lineEnd).all { it.isWhitespace() || it in ")]}\"'`;," }
}

/**
 * Places [completion], typed at [offset], into the text there: the characters the line after [offset] already holds
 * are kept, the others become parts. The caret position is the part and the offset in it of [caretOffsetInCompletion];
 * null when the line holds text the completion does not.
 */
fun getCompletionParts(offset: Long,
                       completion: String,
                       caretOffsetInCompletion: Long,
                       data: BoundedOpenMap<AiCompletionData, Any>): Pair<List<Pair<Long, String>>, Pair<Int, Long?>>? {
  val text = data[AiCompletionData.Editor]?.document?.text?.toString() ?: return null
  val lineEnd = text.indexOf('\n', offset.toInt()).let { if (it < 0) text.length else it }
  val existing = text.substring(offset.toInt(), lineEnd).trimEnd()
  val parts = mutableListOf<Pair<Long, String>>()
  var caret: Pair<Int, Long?>? = null
  var matched = 0
  completion.forEachIndexed { index, c ->
    if (matched < existing.length && existing[matched] == c) {
      matched++
    }
    else {
      if (parts.lastOrNull()?.let { it.first == offset + matched } == true) {
        parts[parts.size - 1] = parts.last().let { it.first to it.second + c }
      }
      else {
        parts.add(offset + matched to c.toString())
      }
    }
    if (index + 1 == caretOffsetInCompletion.toInt() && parts.isNotEmpty()) caret = parts.size - 1 to parts.last().second.length.toLong()
  }
  if (matched < existing.length || parts.isEmpty()) return null
  return parts to (caret ?: (0 to 0L))
}

/**
 * The suggestion of a provider's answer: its request data, the text typed at the invocation anchor, and the caret
 * offset in that text.
 */
fun toAiCompletionSuggestion(result: Triple<AiCompletionReports.UserRequestData?, String, Long>,
                             data: BoundedOpenMap<AiCompletionData, Any>): AiCompletionSuggestion? {
  val (userRequestData, completion, caretOffset) = result
  val editor = data[AiCompletionData.Editor] ?: return null
  val offset = data[AiCompletionData.InvocationAnchor]?.offset ?: return null
  val (parts, caret) = getCompletionParts(offset, completion, caretOffset, data) ?: return null
  return AiCompletionSuggestion(
    fullSuggestion = completion,
    parts = parts,
    caretPositionAfterInsertion = caret,
    userRequestData = userRequestData,
    meta = BoundedOpenMap.empty<AiCompletionSuggestion, Any>() + OpenMap { this[DocumentTimestampMetaKey] = editor.document.timestamp },
  )
}

/**
 * Whether a completion of several lines fits at the invocation anchor: the caret stands on a line of blanks only.
 */
val BoundedOpenMap<AiCompletionData, Any>.isSuitableForMultiline: Boolean
  get() {
    val text = this[AiCompletionData.Editor]?.document?.text?.toString() ?: return false
    val offset = this[AiCompletionData.InvocationAnchor]?.offset?.toInt() ?: return false
    val lineStart = text.lastIndexOf('\n', offset - 1) + 1
    val lineEnd = text.indexOf('\n', offset).let { if (it < 0) text.length else it }
    return text.substring(lineStart, lineEnd).isBlank()
  }
