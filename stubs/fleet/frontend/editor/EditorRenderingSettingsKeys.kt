// Stand-in for the host's editor: the settings of what the editor draws.
package fleet.frontend.editor

import fleet.common.settings.SettingsKey
import kotlinx.serialization.builtins.serializer

object EditorRenderingSettingsKeys {
  /** Whether the headers of the code around the top line stay at the top of the editor. */
  val showStickyLines: SettingsKey<Boolean> = SettingsKey("editor.showStickyLines", true, Boolean.serializer())

  val showBreakpoints: SettingsKey<Boolean> = SettingsKey("editor.showBreakpoints", true, Boolean.serializer())
}
