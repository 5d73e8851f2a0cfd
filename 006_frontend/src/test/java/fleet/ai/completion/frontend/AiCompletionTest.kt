package fleet.ai.completion.frontend

import andel.text.Text
import fleet.ai.completion.frontend.debug.history.AiCompletionHistoryViewEntity
import fleet.ai.completion.frontend.processing.filter.ProfanityFilter
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import andel.operation.Sticky
import fleet.common.loggedVarargEvents
import fleet.kernel.change
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class AiCompletionTest {
  private fun suggestion(offset: Long, text: String) =
    AiCompletionSuggestion(text, listOf(offset to text), null, null, BoundedOpenMap.empty())

  @Test
  fun `the filter reports a dictionary word the suggestion inserts, unless the text or the context holds it too`() {
    val filter = ProfanityFilter(setOf("darn"), emptySet())
    val data = BoundedOpenMap.empty<AiCompletionData, Any>()
    val problems = filter.findProblems(suggestion(4, "darn it"), Text.fromString("val darn it"), emptyList(), data)
    assertEquals(listOf(4L), problems.map { it.start })
    assertEquals(emptyList(), filter.findProblems(suggestion(4, "darn it"), Text.fromString("val darn it // darn"), emptyList(), data))
    assertEquals(emptyList(), filter.findProblems(suggestion(4, "darn it"), Text.fromString("val darn it"), listOf("oh darn"), data))
  }

  @Test
  fun `an empty completion logs the ML data with the caret features and the empty response event`() {
    val before = loggedVarargEvents.size
    val context = AICompletionContext.create("kotlin", "fun main() {\n  val x = \n}", 22, null)
    reportEmptyCompletion(context, AiCompletionReports.CompletionProvider.Grazie, "kotlin", "req", null)
    val events = loggedVarargEvents.drop(before)
    assertEquals(listOf("completion.ml.data", "ai.completion.empty.response"), events.map { it.first })
    assertEquals(MLCompletionReports.CompletionOutcome.EmptyResponse, events[0].second["outcome"])
    assertEquals(1, events[0].second["line_number"])
    assertEquals("req", events[1].second["request"])
  }

  @Test
  fun `inline completion answers nothing when not signed in, and nothing for an empty document`() = runBlocking {
    val (document, empty, editor, emptyEditor) = change {
      val document = new(DocumentEntity) { it[DocumentEntity.textAttr] = Text.fromString("fun main() {\n  val x = \n}") }
      val empty = new(DocumentEntity) { it[DocumentEntity.textAttr] = Text.fromString("") }
      listOf(document, empty, new(EditorEntity) { it[EditorEntity.documentAttr] = document },
             new(EditorEntity) { it[EditorEntity.documentAttr] = empty })
    }
    try {
      val before = loggedVarargEvents.size
      val contributor = AiInlineCompletionContributor(null)
      assertNull(contributor.complete(editor as EditorEntity, LocalAnchor(document as DocumentEntity, 22, Sticky.LEFT)))
      assertNull(contributor.complete(emptyEditor as EditorEntity, LocalAnchor(empty as DocumentEntity, 0, Sticky.LEFT)))
      assertEquals(before, loggedVarargEvents.size)
      assertTrue(AiCompletionHistoryViewEntity.all().all { it.history.isEmpty() })
    }
    finally {
      change { delete(editor); delete(emptyEditor); delete(document); delete(empty) }
    }
  }
}
