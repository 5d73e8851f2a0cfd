// Stand-in for the host's editor: showing a short note over an editor; the note is kept as an entity until it is closed.
package fleet.frontend.editor.components

import androidx.compose.ui.unit.DpOffset
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import kotlin.time.Duration

/** Shows [text] over [editor] at [offset], moved by [popupOffset]. */
fun ChangeScope.showEditorNotification(editor: EditorEntity, offset: Long?, popupOffset: DpOffset?, text: String): EditorNotificationEntity =
  new(EditorNotificationEntity) {
    it[EditorNotificationEntity.editorAttr] = editor
    it[EditorNotificationEntity.offsetAttr] = offset
    it[EditorNotificationEntity.popupOffsetAttr] = popupOffset
    it[EditorNotificationEntity.textAttr] = text
  }

/** Shows [text] over [editor] at its primary caret after [delay] (this host shows it at once). */
fun ChangeScope.showEditorNotification(editor: EditorEntity, delay: Duration, popupOffset: DpOffset?, text: String): EditorNotificationEntity =
  showEditorNotification(editor, null as Long?, popupOffset, text)
