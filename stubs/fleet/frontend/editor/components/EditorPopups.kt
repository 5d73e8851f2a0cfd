// Stand-in for the host's editor: the popup that shows a popup entity in its editor.
package fleet.frontend.editor.components

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize
import elnovia.ElnoviaContext
import elnovia.model.PopupFocusPolicy
import elnovia.model.PopupPlace
import elnovia.model.components.editor.EditorPopup
import fleet.kernel.plugins.PluginScope

fun EditorPopupEntity.toEditorPopup(
  scope: PluginScope,
  focusPolicy: PopupFocusPolicy,
  place: PopupPlace = PopupPlace.Bottom,
  closeOnEscape: Boolean = true,
  hostKey: Any? = null,
  anchorAdjustment: (DpOffset, DpSize) -> DpOffset = { offset, _ -> offset },
  contents: ElnoviaContext.() -> Unit,
): EditorPopup = EditorPopup(focusPolicy, place, closeOnEscape, hostKey, anchorAdjustment, contents)

/**
 * The same for a popup at [position], its [content] given the popup entity and a modifier; [hostId] is the overlay it is
 * shown in, and [wrapClose] gets what closes it.
 */
fun <E : EditorPopupEntity> E.toEditorPopup(
  scope: PluginScope,
  position: EditorPopup.Position,
  focusPolicy: PopupFocusPolicy,
  place: PopupPlace,
  killOnEnter: Boolean,
  usePopupAnimation: Boolean,
  hostId: Any?,
  content: ElnoviaContext.(E, androidx.compose.ui.Modifier) -> Unit,
  wrapClose: (() -> Unit) -> () -> Unit,
): EditorPopup {
  val popup = this
  return toEditorPopup(scope, focusPolicy, place, hostKey = hostId) { content(popup, androidx.compose.ui.Modifier) }
}
