/*
 * Rescales an editor interline's line-based height inside a database change. It resolves the
 * interline's live entity, then its editor layout, then the markup record for its id. It then
 * removes the interline, writes the new height attribute and adds the interline back over the same
 * document range.
 */
package fleet.ai.frontend.editor

import andel.intervals.Interval
import andel.lines.LineBasedHeight
import androidx.compose.ui.unit.Dp
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.takeIfExists
import fleet.frontend.editor.components.EditorInterlineEntity
import fleet.frontend.editor.components.EntityBasedInterline
import fleet.frontend.editor.addInterlines
import fleet.frontend.editor.editorMarkup
import fleet.frontend.editor.interlineId
import fleet.frontend.editor.layout
import fleet.frontend.editor.removeInterline

internal class InterlineHeightUpdate(
  private val interline: EntityBasedInterline,
  private val lineHeight: Dp,
  private val heightRatio: Long,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // Nothing changes if the entity is not an EditorInterlineEntity or no longer exists; the same
    // holds for a missing layout or an id not found in the markup.
    val interlineEntity = (interline.entity as? EditorInterlineEntity)?.takeIfExists() ?: return
    val layout = interlineEntity.editor.layout ?: return
    val editorLayoutEntity = layout
    val interlineId = interlineEntity.interlineId
    val docInterline =
      editorLayoutEntity.editorMarkup.interlines.findById(interlineId)
    if (docInterline == null) {
      return
    } else {
      // The interline is removed and added back so the layout picks up the new height
      editorLayoutEntity.removeInterline(changeScope, interlineId, false)
      val interlineHeightInLines =
        22f / lineHeight.value
      changeScope.set(
        interlineEntity,
        EditorInterlineEntity.lineBasedHeightAttr,
        LineBasedHeight((heightRatio * interlineHeightInLines).toLong()),
      )
      editorLayoutEntity.addInterlines(
        changeScope,
        listOf(
          Interval(interlineId, docInterline.from, docInterline.to, false, false, interline)
        ),
      )
    }
  }
}
