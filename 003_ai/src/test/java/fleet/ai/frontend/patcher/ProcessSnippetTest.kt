/*
 * Checks processSnippet for a new-file snippet and for a patch snippet while nobody is signed in.
 * It registers a temporary folder as a workspace root and creates a chat with a patch session and
 * an assistant message. A local helper builds the snippet entities. The first snippet targets a
 * file in a folder that does not exist yet, and rejecting its patch removes the file. The second
 * call, on an existing file, must not finish within a second and must leave the file unchanged.
 */
package fleet.ai.frontend.patcher

import andel.text.Text
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import fleet.ai.frontend.api.internal.AiChatAssistantMessage
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.AiChatName
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.ai.frontend.api.internal.EmptyChatName
import fleet.authentication.AuthenticationPlugin
import fleet.common.document.DocumentEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.localFileAddress
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.kernel.shared
import fleet.navigation.frontend.api.AiChatSource
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull

class ProcessSnippetTest {
  @Test
  fun `a new-file snippet is written to its file, in a new folder too, as patched, rejecting it deletes the file, and signed out a change to a file waits`() = runBlocking {
    val before = DB.current.describeAll().keys
    val dir = Files.createTempDirectory("ws").toFile()
    // The util folder does not exist yet, so processing the new-file snippet has to create it as
    // well.
    val file = dir.resolve("util/Strings.kt")
    val old = dir.resolve("Old.kt").apply { writeText("fun b() = 2\n") }
    val host = PluginHost()
    try {
      // Authentication is loaded but no one signs in; the last step depends on this.
      host.load(AuthenticationPlugin())
      host.load(AiScopePlugin())
      change { new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.dirAddressAttr] = localFileAddress(dir) } }
      val chat = change {
        AiChatEntity.new {
          it[AiChatEntity.NameAttr] = AiChatName.Generated(EmptyChatName)
          it[AiChatEntity.DateAttr] = 0L
          it[AiChatEntity.SourceAttr] = AiChatSource.User
        }
      }
      ensurePatchSession(chat)
      val message = change { shared { ChatMessageEntity(AiChatAssistantMessage("Changes:"), null, chat) } }
      // Creates one shared snippet entity under the assistant message, with the code as both its
      // document and its text and the target file as its address. The identity value tells the two
      // snippets apart.
      suspend fun snippet(identity: Int, type: CodeSnippetType, file: File, code: String) = change {
        shared {
          AiChatSnippetEntity.new {
            it[AiChatSnippetEntity.IdentityAttr] = identity
            it[AiChatSnippetEntity.DocumentAttr] = new(DocumentEntity) { document -> document[DocumentEntity.textAttr] = Text.fromString(code) }
            it[AiChatSnippetEntity.TextAttr] = Text.fromString(code)
            it[AiChatSnippetEntity.ChatMessageAttr] = message
            it[AiChatSnippetEntity.TypeAttr] = type
            it[AiChatSnippetEntity.AddressAttr] = localFileAddress(file)
          }
        }
      }
      processSnippet(snippet(1, CodeSnippetType.New, file, "fun a() = 1\n"))
      // single() also asserts that the new-file snippet produced exactly one patch.
      val patch = chat.patchSession.patches.single()
      assertEquals(AiPatchFileState.Patched to "fun a() = 1\n", patch.state to file.readText())
      patchRejectSingle(chat.patchSession, patch)
      assertEquals(AiPatchFileState.Rejected, patch.state)
      assertFalse(file.exists())
      // withTimeoutOrNull returns null if the call is still running after one second, which is how
      // this step detects the wait. The old file must then still hold its first text.
      assertNull(withTimeoutOrNull(1_000) { processSnippet(snippet(2, CodeSnippetType.Patch, old, "fun b() = 3\n")) })
      assertEquals("fun b() = 2\n", old.readText())
    }
    finally {
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
      dir.deleteRecursively()
    }
  }
}
