// Stand-in for the host's open maps of settings: a small editor view's settings with those an open map sets.
package fleet.util.openmap

import elnovia.model.components.editor.RenderLineNumbers
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.ui.editor.SimpleEditorViewSettings
import fleet.frontend.ui.editor.toEditorSettingsKey

operator fun SimpleEditorViewSettings.plus(settings: OpenMap<SimpleEditorViewSettings>): SimpleEditorViewSettings =
  settings[EditorRenderingSettingsKeys.lineNumbers.toEditorSettingsKey()]?.let { copy(lineNumbers = it != RenderLineNumbers.Off) } ?: this
