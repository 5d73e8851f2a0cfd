/*
 * Wraps the sticky-lines menu body in a focusable, clipped surface with a bottom separator edge.
 * Each invocation remembers one focus requester and one action-context collector in the context.
 * It attaches both to the modifier chain and passes the same instances down to
 * StickyLinesMenuBody, so the wrapper and the body share them. Focus changes on the wrapper go to
 * StickyLinesMenuFocus, which moves the editor model in and out of its focused state.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.Dp

import fleet.compose.runtime.ComposeCell
import fleet.compose.theme.Edge
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.ThemeKind
import fleet.compose.theme.ui.shadow
import fleet.util.enumSetOf

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.model.components.editor.EditorModel
import elnovia.ui.withModifier
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.GutterLayout
import elnovia.ui.core.ActionContextCollector
import elnovia.ui.core.actionContextCollector
import elnovia.ui.core.focusData

/**
 * Every constructor value is passed to StickyLinesMenuBody unchanged; editorModel also feeds the
 * focus listener.
 */
internal class StickyLinesMenuContent(
  private val editorModel: EditorModel,
  private val editorViewportCell: State<EditorViewport>,
  private val parentDataAdjustedCell: ComposeCell<EditorData>,
  private val scrollYCell: ComposeCell<Dp>,
  private val gutterLayout: State<GutterLayout>,
  private val stickyData: StickyData,
  private val lineHeight: Dp,
  private val stickyLinesCount: Int,
  private val paddingTop: Dp,
  private val focusState: (ClosureContext) -> FocusState,
  private val extraScroll: Int,
) : (ElnoviaContext) -> Unit {
  override fun invoke(withMenu: ElnoviaContext) {
    // Both objects are obtained through remember, so the instance attached to the modifier is the
    // same object handed to the body.
    val focusRequester = withMenu.remember { FocusRequester() }
    val actionContextCollector = withMenu.remember { ActionContextCollector() }
    // The separator colour comes from the theme and is drawn with thin thickness on the bottom
    // edge only.
    withMenu.withModifier(
      modifier = Modifier.onFocusChanged(StickyLinesMenuFocus(editorModel))
        .focusRequester(focusRequester).actionContextCollector(actionContextCollector).clip(WithoutBottomClip).let {
        // The shadow is only drawn in dark themes
        if (withMenu.theme[ThemeKeys.themeKind] == ThemeKind.Dark) {
          it.shadow(withMenu.StickyLinesShadow)
        }
        else it
      }.surface(Thickness.thin, withMenu.theme[ThemeKeys.separatorDefault], enumSetOf(Edge.Bottom)),
      StickyLinesMenuBody(editorViewportCell, parentDataAdjustedCell, scrollYCell, gutterLayout, stickyData, lineHeight,
                          stickyLinesCount, paddingTop, focusState, extraScroll, editorModel, focusRequester,
                          actionContextCollector))
  }
}
