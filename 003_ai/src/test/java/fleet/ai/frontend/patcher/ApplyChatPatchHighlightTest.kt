/*
 * Checks that applying a chat patch's highlight diffs the patch's applied text against its patched
 * text and marks only the changed lines. It creates a chat and its patch session, then in one
 * transaction a patch, a session highlighter and a patch highlighter whose document holds the
 * patched text. It runs the highlight on the plug-in scope and reads the diff and markup back from
 * the highlighter.
 */
package fleet.ai.frontend.patcher

import andel.text.Text
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import elnovia.model.components.editor.editorScheme
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.AiChatName
import fleet.ai.frontend.api.internal.EmptyChatName
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentRetainerEntity
import fleet.frontend.localFileAddress
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.navigation.frontend.api.AiChatSource
import kotlinx.coroutines.runBlocking
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals

class ApplyChatPatchHighlightTest {
  @Test
  fun `a patch's highlight is the diff of its partly and wholly applied texts, its changed lines marked`() = runBlocking {
    // Entity ids present before the test; the finally block deletes every id not in this set, so
    // the shared database is left as it was.
    val before = DB.current.describeAll().keys
    val host = PluginHost()
    val partial = Text.fromString("a\nb\nc\n")
    val whole = Text.fromString("a\nB\nc\nd\n")
    try {
      val scope = host.load(AiScopePlugin()).pluginScope
      val chat = change {
        AiChatEntity.new {
          it[AiChatEntity.NameAttr] = AiChatName.Generated(EmptyChatName)
          it[AiChatEntity.DateAttr] = 0L
          it[AiChatEntity.SourceAttr] = AiChatSource.User
        }
      }
      // The session has to exist before the transaction below, which reads chat.patchSession for
      // the session highlighter.
      ensurePatchSession(chat)
      val highlighter = change {
        val patch = AiPatchEntity.new {
          it[AiPatchEntity.ParentChatAttr] = chat
          it[AiPatchEntity.FileAddressAttr] = localFileAddress(File("/w/a.txt"))
          it[AiPatchEntity.FileTypeAttr] = AiPatchFileType.Modified
          it[AiPatchEntity.AddedLinesCountAttr] = 1
          it[AiPatchEntity.DeletedLinesCountAttr] = 0
          it[AiPatchEntity.StateAttr] = AiPatchFileState.Patched
          it[AiPatchEntity.ErrorAttr] = ""
          it[AiPatchEntity.TextPatchedAttr] = whole
          it[AiPatchEntity.TextAppliedAttr] = partial
        }
        val sessionHighlighter = AiPatchSessionHighlighter.new { it[AiPatchSessionHighlighter.sessionAttr] = chat.patchSession }
        AiPatchHighlighter.new {
          it[AiPatchHighlighter.HighlighterAttr] = sessionHighlighter
          it[AiPatchHighlighter.PatchAttr] = patch
          it[DocumentRetainerEntity.documentAttr] = new(DocumentEntity) { document -> document[DocumentEntity.textAttr] = whole }
        }
      }
      scope.applyChatPatchHighlight(PatchTexts(highlighter))
      val diff = highlighter.documentDiff!!
      assertEquals("a\nb\nc\n" to "a\nB\nc\nd\n", diff.oldDocument.text.toString() to diff.document.text.toString())
      val lineStarts = listOf(0L, 2L, 4L, 6L, 8L)
      // Transparent marks are dropped, so only visibly coloured ranges count as marked.
      val markedLines = highlighter.markup!!.intervals!!.asIterable()
        .filter { it.data != editorScheme.transparent }
        .flatMap { mark -> lineStarts.indices.filter { line -> lineStarts[line] < mark.to && lineStarts.getOrElse(line + 1) { Long.MAX_VALUE } > mark.from } }
        .toSet()
      assertEquals(setOf(1, 3), markedLines)
    }
    finally {
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }
}
