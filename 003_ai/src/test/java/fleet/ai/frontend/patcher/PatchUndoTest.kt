/*
 * Checks that undoing a single accepted patch returns it to the Initial state. It creates a chat
 * and its patch session, then in one transaction an accepted patch on a temporary file and a
 * snippet source that records the base text and the text that was applied. It then calls
 * patchUndoSingle on the session. The host, the file and every new entity are removed afterwards.
 */
package fleet.ai.frontend.patcher

import andel.text.Text
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.AiChatName
import fleet.ai.frontend.api.internal.EmptyChatName
import fleet.frontend.localFileAddress
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.navigation.frontend.api.AiChatSource
import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class PatchUndoTest {
  @Test
  fun `undo of an accepted patch, as its toolbar offers, takes it back to the start`() = runBlocking {
    // Snapshot of entity ids; the finally block deletes whatever was added after it.
    val before = DB.current.describeAll().keys
    val host = PluginHost()
    // The file on disk holds the base text, while the patch's patched and applied texts both add
    // the line b.
    val file = Files.createTempFile("undo", ".txt").toFile().apply { writeText("a\n") }
    try {
      host.load(AiScopePlugin())
      val chat = change {
        AiChatEntity.new {
          it[AiChatEntity.NameAttr] = AiChatName.Generated(EmptyChatName)
          it[AiChatEntity.DateAttr] = 0L
          it[AiChatEntity.SourceAttr] = AiChatSource.User
        }
      }
      ensurePatchSession(chat)
      val patch = change {
        val patch = AiPatchEntity.new {
          it[AiPatchEntity.ParentChatAttr] = chat
          it[AiPatchEntity.FileAddressAttr] = localFileAddress(file)
          it[AiPatchEntity.FileTypeAttr] = AiPatchFileType.Modified
          it[AiPatchEntity.AddedLinesCountAttr] = 1
          it[AiPatchEntity.DeletedLinesCountAttr] = 0
          it[AiPatchEntity.StateAttr] = AiPatchFileState.Accepted
          it[AiPatchEntity.ErrorAttr] = ""
          it[AiPatchEntity.TextPatchedAttr] = Text.fromString("a\nb\n")
          it[AiPatchEntity.TextAppliedAttr] = Text.fromString("a\nb\n")
        }
        // Records the base text "a\n" the patch started from and the text "a\nb\n" it applied;
        // time 0 is only a placeholder value.
        AiChatSnippetSourceEntity.new {
          it[AiPatchSourceEntity.patchAttr] = patch
          it[AiPatchSourceEntity.baseTextAttr] = Text.fromString("a\n")
          it[AiPatchSourceEntity.patchToApplyAttr] = Text.fromString("a\nb\n")
          it[AiPatchSourceEntity.timeAttr] = 0L
        }
        patch
      }
      // Runs against the chat's session, which ensurePatchSession created above.
      patchUndoSingle(chat.patchSession, patch)
      assertEquals(AiPatchFileState.Initial, patch.state)
    }
    finally {
      host.stop()
      file.delete()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }
}
