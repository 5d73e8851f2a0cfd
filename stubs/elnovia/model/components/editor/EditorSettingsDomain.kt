// Stand-in for the host UI toolkit's editor: the domain of an editor view's settings keys (the stand-in's editor view settings).
package elnovia.model.components.editor

typealias EditorSettingsDomain = fleet.frontend.ui.editor.SimpleEditorViewSettings
