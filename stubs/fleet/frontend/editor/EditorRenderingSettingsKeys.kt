// Stand-in for the host's editor: the settings of what the editor draws.
package fleet.frontend.editor

import elnovia.model.components.editor.RenderLineNumbers
import fleet.common.settings.SettingsKey
import kotlinx.serialization.builtins.serializer

object EditorRenderingSettingsKeys {
  /** Whether the headers of the code around the top line stay at the top of the editor. */
  val showStickyLines: SettingsKey<Boolean> = SettingsKey("editor.showStickyLines", true, Boolean.serializer())

  val showBreakpoints: SettingsKey<Boolean> = SettingsKey("editor.showBreakpoints", true, Boolean.serializer())

  /** Whether the editor draws line numbers. */
  val lineNumbers: SettingsKey<RenderLineNumbers> = SettingsKey("editor.lineNumbers", RenderLineNumbers.On, RenderLineNumbers.serializer())

  val activeLineHighlightEnabled: SettingsKey<Boolean> = SettingsKey("editor.activeLineHighlightEnabled", true, Boolean.serializer())

  val showFoldings: SettingsKey<Boolean> = SettingsKey("editor.showFoldings", true, Boolean.serializer())

  val showLineStatus: SettingsKey<Boolean> = SettingsKey("editor.showLineStatus", true, Boolean.serializer())

  /** Whether a newly shown editor is scrolled to its end. */
  val scrollStartAtTheBottom: SettingsKey<Boolean> = SettingsKey("editor.scrollStartAtTheBottom", false, Boolean.serializer())

  val renderGutter: SettingsKey<Boolean> = SettingsKey("editor.renderGutter", true, Boolean.serializer())

  val hoverTooltipDelayMs: SettingsKey<Int> = SettingsKey("editor.hoverTooltipDelayMs", 500, Int.serializer())

  val caretBlinkingEnabled: SettingsKey<Boolean> = SettingsKey("editor.caretBlinkingEnabled", true, Boolean.serializer())

  /** The shape the caret is drawn in. */
  val caretShape: SettingsKey<elnovia.ui.components.editor.CaretRenderers> =
    SettingsKey("editor.caretShape", elnovia.ui.components.editor.CaretRenderers.Vertical, elnovia.ui.components.editor.CaretRenderers.serializer())

  /** Whether the editor offers to choose a language for a text of none. */
  val showChooseLanguageSuggestion: SettingsKey<Boolean> = SettingsKey("editor.showChooseLanguageSuggestion", true, Boolean.serializer())

  /** Whether the caret glides to its new place. */
  val caretSmoothAnimation: SettingsKey<Boolean> = SettingsKey("editor.caretSmoothAnimation", true, Boolean.serializer())
}
