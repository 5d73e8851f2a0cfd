/*
 * Tests of the AI completion plug-in against a plug-in host and the entity database: what its load
 * contributes, what its two debug views show, that inline completion answers nothing without
 * sign-in or on an empty document, how the profanity filter marks words, and what an empty
 * completion logs. withPlugins snapshots entity ids and shown views, then removes whatever the
 * test added.
 */
package fleet.ai.completion.frontend

import andel.operation.Sticky
import andel.text.Text
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import fleet.ai.completion.frontend.debug.history.AiCompletionHistoryViewEntity
import fleet.ai.completion.frontend.processing.filter.ProfanityFilter
import fleet.authentication.AuthenticationPlugin
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.common.loggedVarargEvents
import fleet.frontend.code.inlineCompletion.InlineCompletionContributor
import fleet.frontend.layout.WindowEntity
import fleet.frontend.localFileAddress
import fleet.frontend.navigation.shownViews
import fleet.frontend.showAsUser
import fleet.kernel.change
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginHost
import fleet.util.openmap.BoundedOpenMap
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class AiCompletionTest {
  /** Loads [plugins] as the start does, runs [f], then stops the host and deletes every entity and view made meanwhile. */
  private fun withPlugins(vararg plugins: Plugin<*>, f: suspend (PluginHost) -> Unit) = runBlocking {
    // Entity ids present before the test; the cleanup deletes only ids outside this set.
    val before = DB.current.describeAll().keys
    val viewsBefore = shownViews.toList()
    val host = PluginHost()
    try {
      plugins.forEach { host.load(it) }
      f(host)
    }
    finally {
      // Runs even when f throws, so a failed test still leaves the database and the shown views as
      // they were.
      host.stop()
      shownViews.retainAll(viewsBefore)
      // Ids whose entity is gone by the time it is looked up are skipped.
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }

  /** The completion events logged since [before]. */
  private fun completionEventsSince(before: Int) = loggedVarargEvents.drop(before).filter { "completion" in it.first }

  /**
   * A suggestion that inserts text at offset as its single insertion, with empty meta data.
   */
  private fun suggestion(offset: Long, text: String) =
    AiCompletionSuggestion(text, listOf(offset to text), null, null, BoundedOpenMap.empty())

  @Test
  fun `the start lists the Jet All provider, the two debug views, two FUS groups and the inline completion contributor`() =
    withPlugins(AiCompletionPlugin()) { host ->
      val contributions = host.plugins.single().contributionScope.contributions
      // Each contribution is listed as "kind: name", so the expected entries are checked by
      // containment, regardless of order or of other contributions.
      val listed = contributions.map { "${it.kind}: ${it.name}" }
      for (line in listOf("viewType: ai-completion-context", "viewType: ai-completion-invocation", "eventLogGroup: fleet.ai.completion",
                          "eventLogGroup: fleet.completion.ml", "inlineCompletionContributor: AiInlineCompletionContributor")) {
        assertContains(listed, line)
      }
      // Exactly one contribution carries a provider, and its name is Jet All.
      assertEquals(listOf("Jet All"), contributions.mapNotNull { (it.value as? AiCompletionProviderEntity)?.provider?.name })
    }

  @Test
  fun `the invocation view tells that no editor is open, and the context view shows the empty history`() =
    withPlugins(AuthenticationPlugin(), AiCompletionPlugin()) { host ->
      val window = change { new(WindowEntity) }
      assertContains(host.showAsUser(window, "ai-completion-invocation", null), "Text \"No editor is open\"")
      val context = host.showAsUser(window, "ai-completion-context", null)
      assertContains(context, "Text \"History\"")
      assertContains(context, "List \"0 items\"")
    }

  /**
   * host.plugins.last() is the completion plug-in, because the authentication plug-in is loaded
   * before it.
   */
  @Test
  fun `inline completion answers nothing when not signed in and records nothing, and nothing for an empty document`() =
    withPlugins(AuthenticationPlugin(), AiCompletionPlugin()) { host ->
      val contributor = host.plugins.last().contributionScope.contributions
        .single { it.kind == "inlineCompletionContributor" }.value as InlineCompletionContributor
      // The caret goes at the last newline, which sits right after "val x = " on the second line.
      val kotlin = "fun main() {\n  val x = \n}"
      val (editor, document) = change {
        // This document gets a file with a .kt name; the empty document below gets no file.
        val file = new(DocumentFileEntity) { it[DocumentFileEntity.fileAddressAttr] = localFileAddress(File("Main.kt").absoluteFile) }
        val document = new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.fromString(kotlin)
          it[DocumentEntity.documentFileAttr] = file
        }
        new(EditorEntity) { it[EditorEntity.documentAttr] = document } to document
      }
      val (emptyEditor, empty) = change {
        val empty = new(DocumentEntity) { it[DocumentEntity.textAttr] = Text.fromString("") }
        new(EditorEntity) { it[EditorEntity.documentAttr] = empty } to empty
      }
      val before = loggedVarargEvents.size
      assertNull(contributor.complete(editor, LocalAnchor(document, kotlin.lastIndexOf('\n').toLong(), Sticky.LEFT)))
      assertNull(contributor.complete(emptyEditor, LocalAnchor(empty, 0, Sticky.LEFT)))
      // Neither call may log a completion event or add to the history.
      assertEquals(emptyList(), completionEventsSince(before))
      assertTrue(AiCompletionHistoryViewEntity.single().history.isEmpty())
    }

  @Test
  fun `the filter reports a dictionary word the suggestion inserts, unless the text or the context holds it too`() {
    // A filter with a one-word dictionary and an empty second set.
    val filter = ProfanityFilter(setOf("darn"), emptySet())
    val data = BoundedOpenMap.empty<AiCompletionData, Any>()
    // "darn it" inserted at 4 covers "darn" from 4 to 8; its only occurrence in the text is the
    // inserted one, so it is reported.
    val problems = filter.findProblems(suggestion(4, "darn it"), Text.fromString("val darn it"), emptyList(), data)
    assertEquals(listOf(4L to 8L), problems.map { it.start to it.end })
    // The same word elsewhere in the text, here in a comment, clears the report.
    assertEquals(emptyList(), filter.findProblems(suggestion(4, "darn it"), Text.fromString("val darn it // darn"), emptyList(), data))
    assertEquals(emptyList(), filter.findProblems(suggestion(4, "darn it"), Text.fromString("val darn it"), listOf("oh darn"), data))
  }

  @Test
  fun `an empty completion logs the ML data with the caret features and the empty response event`() {
    val before = loggedVarargEvents.size
    val context = AICompletionContext.create("kotlin", "fun main() {\n  val x = \n}", 22, null)
    reportEmptyCompletion(context, AiCompletionReports.CompletionProvider.Grazie, "kotlin", "req", null)
    val events = completionEventsSince(before)
    // Two events in order: the ML data record first, then the empty response event.
    assertEquals(listOf("completion.ml.data", "ai.completion.empty.response"), events.map { it.first })
    assertEquals(MLCompletionReports.CompletionOutcome.EmptyResponse, events[0].second["outcome"])
    assertEquals(1, events[0].second["line_number"])
    assertEquals(9, events[0].second["column_number"])
    assertEquals("req", events[1].second["request"])
  }
}
