// Stand-in for the host's editor: the settings of how an editor edits its text.
package fleet.frontend.editor

import fleet.common.settings.SettingsKey
import kotlinx.serialization.builtins.serializer

object EditorSettingsKeys {
  /** Whether long lines wrap at the editor's width. */
  val softWrapEnabled: SettingsKey<Boolean> = SettingsKey("editor.softWrapEnabled", false, Boolean.serializer())

  /** Whether the caret pulses while the editor waits for a result. */
  val pulseEditorCaretWhenBusy: SettingsKey<Boolean> = SettingsKey("editor.pulseEditorCaretWhenBusy", true, Boolean.serializer())
}
