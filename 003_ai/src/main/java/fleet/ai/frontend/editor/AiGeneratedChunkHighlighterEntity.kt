/*
 * Marks a chunk of a document as AI-generated and removes the mark once it stops being valid. The
 * component from asComponent wraps the base markup component. Each edit is tested against the
 * highlighter's intervals: an overlap deletes the entity, and any other edit is passed on. On
 * commit, the entity is deleted if no interval is left.
 */
package fleet.ai.frontend.editor

import andel.editor.DocumentComponent
import andel.operation.Operation
import andel.operation.toAffectedRanges
import andel.text.Text

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.exists

import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity

data class AiGeneratedChunkHighlighterEntity(override val eid: EID) : DocumentMarkupEntity,
                                                                      EditorComponentEntity<DocumentComponent> {
  /**
   * Removes the highlighter once an edit touches the highlighted chunk
   */
  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    val superComp = super<DocumentMarkupEntity>.asComponent(changeScope)
    return object : DocumentComponent {

      override fun edit(before: Text, after: Text, edit: Operation) {
        // A null interval set becomes an empty list, so nothing overlaps and the edit is passed
        // on.
        val anyChanges = intervals?.asIterable()?.toList() ?: emptyList()
        // Ranges overlap only when each starts strictly before the other ends. For example, an
        // edit over 5..10 and an interval 10..20 give 10 > 10 false, so an edit that only touches
        // the boundary keeps the highlight.
        if (edit.toAffectedRanges().any {
            anyChanges.any { change ->
              it.end > change.from && change.to > it.start
            }
          }) {
          // Changes made in this highlight, all bets are off
          with(changeScope) {
            val entity = this@AiGeneratedChunkHighlighterEntity
            // Skips deletion when the entity no longer exists in this change scope.
            if (entity.exists()) {
              delete(entity)
            }
          }
        }
        else {
          superComp.edit(before, after, edit)
        }
      }

      override fun onCommit() {
        // The chunk might be fully removed from the document. Remove the highlighter entity
        if (intervals?.asIterable()?.any() != true) {
          with(changeScope) {
            delete(this@AiGeneratedChunkHighlighterEntity)
          }
        }
      }
    }
  }

  companion object : EntityType<AiGeneratedChunkHighlighterEntity>(AiGeneratedChunkHighlighterEntity::class,
                                                                   ::AiGeneratedChunkHighlighterEntity,
                                                                   DocumentMarkupEntity, EditorComponentEntity)
}
