/*
 * Holds the state of one AI code conversion shown between editor lines: a session id, an indent,
 * source and target language ids, a range marker and a transient undo group. When the entity is
 * retracted, it deletes the marked text from the editor's document under that undo group, then
 * runs the parent entity's after-retract step.
 */
package fleet.ai.frontend.editor

import andel.text.deleteOperation

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.RetractableEntity

import fleet.common.document.LocalRangeMarker
import fleet.frontend.editor.generatedEdit
import fleet.frontend.editor.components.EditorInterlineEntity
import fleet.util.UID

import kotlinx.serialization.builtins.serializer

data class AiCodeConversionInterlineEntity(override val eid: Int) : EditorInterlineEntity {
    companion object : EntityType<AiCodeConversionInterlineEntity>(AiCodeConversionInterlineEntity::class, ::AiCodeConversionInterlineEntity, EditorInterlineEntity) {
        val SessionAttr = requiredValue("session", UID.serializer())
        val IndentAttr = requiredValue("indent", String.serializer())
        val FromLanguageAttr = requiredValue("fromLanguageId", String.serializer())
        val ToLanguageAttr = requiredValue("toLanguageId", String.serializer())
        /**
         * Cascade delete means retracting this entity also retracts its range marker.
         */
        val LocalRangeMarkerAttr = requiredRef<LocalRangeMarker>("localRangeMarker", RefFlags.CASCADE_DELETE)
        val UndoGroupAttr = requiredTransient<AiUndoGroupKey>("undoGroup")
    }

    val indent by IndentAttr
    val localRangeMarker by LocalRangeMarkerAttr
    val undoGroup by UndoGroupAttr
    val session by SessionAttr
    val fromLanguageId by FromLanguageAttr
    val toLanguageId by ToLanguageAttr

    // Removes the marked text as part of the AI undo group, then runs the default retract callback.
    override fun onRetract(): RetractableEntity.Callback {
        val scheduleParentOnRetract = super.onRetract()
        // Read these values now, while the entity and its marker still exist, since the callback
        // runs after retraction.
        val editor = editor
        val undoGroup = undoGroup
        val targetRange = localRangeMarker.range
        return RetractableEntity.Callback {
            editor.generatedEdit(this, undoGroup) {
                val doc = document
                // For a marker range of 10 to 25, this deletes the text between offsets 10 and 25.
                val delete = doc.text.view().deleteOperation(targetRange.start.toInt(), targetRange.end.toInt())
                doc.edit(delete)
            }
            // The parent's step runs only after the deletion.
            with(scheduleParentOnRetract) {
                afterRetract()
            }
        }
    }
}
