/*
 * Hosts the sticky-lines content inside a non-focusable menu whose single entry, "Go to
 * parent...", opens a function menu. StickyLinesMenuHost reads the current plugin scope from the
 * context, builds StickyLinesPluginMenu with it, and renders StickyLinesMenuContent inside
 * withMenu. The entry's handler calls prepare and then GoToParentMenuHost, which provides that
 * captured scope again before building the function menu, whose only item is a disabled
 * placeholder. StickyLinesMenuFocus maps focus states onto the editor model's Focused state.
 * StickyLinesMenuBody forwards its values to StickyLinesContent, turning line height and top
 * padding into raw floats.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.Dp

import fleet.compose.runtime.ComposeCell
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.functionMenu
import fleet.compose.theme.components.withMenu
import fleet.frontend.LocalPluginScope
import fleet.frontend.localPluginScope
import fleet.kernel.plugins.PluginScope

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.provideCurrent
import elnovia.model.components.editor.EditorModel
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.GutterLayout
import elnovia.ui.core.ActionContextCollector

internal class StickyLinesMenuHost(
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
  override fun invoke(withModifier: ElnoviaContext) {
    // The scope is read once per invocation and captured; GoToParentMenuHost provides it again
    // when the entry is chosen.
    val pluginScope = withModifier.getCurrent(LocalPluginScope)
    withModifier.withMenu(StickyLinesPluginMenu(pluginScope), focusable = false) {
      StickyLinesMenuContent(editorModel, editorViewportCell, parentDataAdjustedCell,
                             scrollYCell, gutterLayout, stickyData, lineHeight, stickyLinesCount, paddingTop, focusState,
                             extraScroll)(this)
    }
  }
}

internal class StickyLinesPluginMenu(val pluginScope: PluginScope) : Menu() {
  /**
   * This is a getter, so a new list and entry are built on every read.
   */
  override val items: List<MenuItem>
    get() = listOf(MenuItem.MenuEntry(text = "Go to parent...", icon = null, handler = { submenu ->
      prepare()
      GoToParentMenuHost(interceptedPluginScope = pluginScope)(submenu)
    }, enabled = true, color = null, shortcut = null))
}

internal class GoToParentMenuHost(val interceptedPluginScope: PluginScope) : (ElnoviaContext) -> Unit {
  override fun invoke(elnoviaCtx: ElnoviaContext) {
    elnoviaCtx.provideCurrent(localPluginScope, interceptedPluginScope) {
      val menu = functionMenu(elnoviaCtx = elnoviaCtx, menu = Menu.Function.of<Unit> {
        // This throws IllegalStateException when the active context has no plugin scope; the value
        // itself is not used further.
        val currentPluginScope = activeContext.current(localPluginScope) ?: error("plugin scope is not mototonic")
        // The key list holds one Unit, and the builder returns one disabled entry with an empty
        // handler.
        useUniqueList(activeContext, listOf<Unit>(Unit)) {
          listOf(MenuItem.MenuEntry(text = "todo", icon = null, handler = {}, enabled = false, color = null,
                                    shortcut = null))
        }
      }, sourceChart = null, showFilter = false, placeholder = "Go to parent...", id = "").invoke(Unit)
      // The function menu is invoked with Unit, then its content for Unit is rendered into the
      // same context, still inside provideCurrent.
      val functionContent = menu.FunctionContent(Unit)
      functionContent(elnoviaCtx)
    }
  }
}

internal class StickyLinesMenuFocus(
  private val editorModel: EditorModel,
) : (FocusState) -> Unit {
  /**
   * Active enters and Inactive quits EditorModel.State.Focused; Captured changes nothing, so the
   * editor keeps whichever state it already had.
   */
  override fun invoke(state: FocusState) {
    when(state) {
      FocusState.Active -> {
        editorModel.enterState(EditorModel.State.Focused)
      }
      FocusState.Captured -> {}
      FocusState.Inactive -> {
        editorModel.quitState(EditorModel.State.Focused)
      }
    }
  }
}

internal class StickyLinesMenuBody(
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
  private val editorModel: EditorModel,
  private val focusRequester: FocusRequester,
  private val actionContextCollector: ActionContextCollector,
) : (ElnoviaContext) -> Unit {
  override fun invoke(elnoviaCtx: ElnoviaContext) {
    // Every sticky line of stickyData is laid out by StickyLinesContent, each in its own row.
    StickyLinesContent(editorViewportCell, parentDataAdjustedCell, scrollYCell,
                       gutterLayout, stickyData, lineHeight.value, stickyLinesCount, paddingTop.value, focusState,
                       extraScroll, editorModel, focusRequester, actionContextCollector)(elnoviaCtx)
  }
}
