/*
 * Marks AI-generated text ranges in an editor with one markup entity per editor, which holds the
 * highlighted intervals. highlight creates that entity on first use and later rewrites its
 * interval set. highlightRemove deletes the entity from every editor showing a patch's document.
 * highlighterEntity is the lookup both of them share.
 */
package fleet.ai.frontend.editor

import andel.editor.toRange
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.text.TextRange
import andel.text.intersectsStrict
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entities
import fleet.ai.frontend.patcher.AiPatchEntity
import fleet.ai.frontend.patcher.withDocument
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.editors
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.kernel.change
import fleet.util.incrementAndGet
import elnovia.model.components.editor.TextAttributesKey

fun ChangeScope.highlight(
  editor: EditorEntity,
  range: TextRange,
  key: TextAttributesKey,
) {
  // Each interval gets a fresh id from the shared layout counter.
  val interval = Interval(
    EditorLayoutEntity.nextId.incrementAndGet(),
    range.start,
    range.end,
    true,
    true,
    key,
  )
  val highlighter = highlighterEntity(editor)
  if (highlighter == null) {
    AiGeneratedChunkHighlighterEntity.new {
      it[EditorComponentEntity.editorAttr] = editor
      it[DocumentComponentEntity.documentAttr] = editor.document
      it[DocumentMarkupEntity.debugNameAttr] = "AI Generated Code"
      it[DocumentMarkupEntity.layerAttr] = 75
      it[DocumentMarkupEntity.intervalsAttr] = Intervals.droppingCollapsed<Any?>().fromIntervals(listOf(interval))
    }
  } else {
    val currentIntervals = highlighter.intervals
                             ?.asIterable()
                             ?.toMutableList() ?: mutableListOf()
    // Existing intervals that strictly intersect the new range are dropped, so an overlapping
    // highlight is replaced by the new one rather than stacked on it.
    val iter = currentIntervals.listIterator()
    while (iter.hasNext()) {
      val interval = iter.next()
      if (interval.toRange().intersectsStrict(range)) {
        iter.remove()
      }
    }
    highlighter[DocumentMarkupEntity.intervalsAttr] = Intervals.droppingCollapsed<Any?>()
      .fromIntervals(currentIntervals + interval)
  }
}

suspend fun AiPatchEntity.highlightRemove() {
  withDocument { document ->
    change {
      document.editors.forEach { editor ->
        (highlighterEntity(editor) as? Entity)?.let { delete(it) }
      }
    }
  }
}

fun highlighterEntity(editor: EditorEntity): AiGeneratedChunkHighlighterEntity? =
  entities(EditorComponentEntity.editorAttr, editor)
    .filterIsInstance<AiGeneratedChunkHighlighterEntity>()
    .singleOrNull()
