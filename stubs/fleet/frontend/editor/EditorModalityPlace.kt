// Stand-in for the host's editor: where the entity that holds an editor's focus is shown.
package fleet.frontend.editor

enum class EditorModalityPlace { Interline, Popup, Inlay }
