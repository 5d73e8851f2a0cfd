/*
 * Exercises chat-input mentions and attachments. typeIn builds a fresh editor holding the given
 * text with one caret at its end and passes it to toggleAiPopupOnMention. An @ inside a word opens
 * no popup, while one after a space opens a popup whose prefix is the text after the @. A second
 * test turns folds over placeholder characters into a message with folder links. A third loads a
 * plugin that contributes only the full-text entry navigator and checks the caret offset that it
 * opens a file at.
 */
package fleet.ai.frontend.attachments

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.text.Text
import andel.text.TextRange
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.entity
import fleet.ai.frontend.AiPlugin
import fleet.ai.frontend.api.internal.ContextEntryViewLocationFactoryEntity
import fleet.ai.frontend.api.internal.AiAttachmentPopupEntity
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.EditorEntity
import fleet.frontend.editor.setCarets
import fleet.frontend.localFileAddress
import fleet.frontend.navigation.FileViewLocation
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class MentionsTest {
  @Test
  fun `a mention after a space opens the popup with its prefix and the files menu searches the text after the slash, one inside a word none`() = runBlocking {
    // The DB's entity ids are snapshotted here so the finally block can delete exactly the
    // entities this test added.
    val before = DB.current.describeAll().keys
    val dir = Files.createTempDirectory("ws").toFile()
    val main = localFileAddress(dir.resolve("Main.kt").apply { writeText("fun main() {}") })
    // Each call makes a new editor and document, so popups are judged only on that text and not on
    // earlier calls.
    suspend fun typeIn(text: String) {
      change {
        val editor = new(EditorEntity) { it[EditorEntity.documentAttr] = new(DocumentEntity) { d -> d[DocumentEntity.textAttr] = Text.fromString(text) } }
        // The caret sits after the last character. For example, "explain @file/Ma" has 16
        // characters, so the caret is at offset 16.
        setCarets(editor, listOf(Caret(CaretPosition(text.length.toLong()))))
        editor
      }.let { toggleAiPopupOnMention(it) }
    }
    try {
      // Main.kt is registered as a document file so the Files menu below has an entry for "Ma" to
      // match.
      change { new(DocumentFileEntity) { it[DocumentFileEntity.fileAddressAttr] = main } }
      typeIn("a@b")
      // No popup opens here because the @ in "a@b" follows a letter.
      assertNull(AiAttachmentPopupEntity.singleOrNull())
      typeIn("explain @file/Ma")
      // The prefix keeps everything after the @, slash included.
      assertEquals("file/Ma", AiAttachmentPopupEntity.single().prefix)
      // The menu's own type word finds the files that the text after the slash starts.
      typeIn("explain @Files/Ma")
      val popup = AiAttachmentPopupEntity.single()
      assertEquals("Files/Ma" to AiAttachmentPopupType.Files, popup.prefix to popup.popupType)
      // Only Main.kt starts with "Ma", so the menu must list exactly that one entry.
      assertEquals(listOf("Main.kt"), popup.attachments.map { it.popupText })
    }
    finally {
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
      dir.deleteRecursively()
    }
  }

  @Test
  fun `the message from the input has each fold replaced by its attachment's link`() {
    val dir = Files.createTempDirectory("ws").toFile()
    val a = localFileAddress(dir.resolve("a").apply { mkdir() })
    val b = localFileAddress(dir.resolve("b").apply { mkdir() })
    try {
      // Each fold covers one "#" character. In "see # and #!", range 4 to 5 is the first # and
      // range 10 to 11 is the second.
      val folds = listOf(AiAttachmentFolder(a) to TextRange(4, 5), AiAttachmentFolder(b) to TextRange(10, 11))
      // Only the folded characters are swapped for encoded folder links, and the surrounding text,
      // the trailing ! included, stays as typed.
      assertEquals("see ${InlineLinkInfo.encodeFolder(a)} and ${InlineLinkInfo.encodeFolder(b)}!", generateMessageFromInput("see # and #!", folds, emptyList()))
    }
    finally {
      dir.deleteRecursively()
    }
  }

  @Test
  fun `a full-text hit's navigator puts the caret at the hit's offset`() = runBlocking {
    val before = DB.current.describeAll().keys
    val host = PluginHost()
    val dir = Files.createTempDirectory("ws").toFile()
    val main = localFileAddress(dir.resolve("Main.kt").apply { writeText("fun main() {\n  println()\n}") })
    try {
      // This anonymous plugin takes the AiPlugin key but contributes only the full-text entry
      // navigator.
      host.load(object : Plugin<Unit> {
        override val key: Plugin.Key<Unit> = AiPlugin
        override fun ContributionScope.load(pluginScope: PluginScope) = ftsEntryNavigator()
      })
      val entry = change {
        new(AiFtsContextEntryEntity) {
          it[AiFtsContextEntryEntity.AddressAttr] = main
          it[AiFtsContextEntryEntity.LinePreviewAttr] = "println()"
          // Offset 15 is where println() starts: "fun main() {\n" is 13 characters, followed by
          // two spaces.
          it[AiFtsContextEntryEntity.OffsetAttr] = 15L
        }
      }
      // The test looks up the view-location factory registered for this entity type, builds a
      // location for the entry and takes its tab location. The !! operators fail the test if no
      // factory or no location exists.
      val location = entity(ContextEntryViewLocationFactoryEntity.EntityTypeAttr, AiFtsContextEntryEntity)!!.factory(entry)!!.tabLocation
      assertEquals(listOf(NavigationCaretPosition.Offset(15)), (location as FileViewLocation).cursorInit)
    }
    finally {
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
      dir.deleteRecursively()
    }
  }
}
