// Stand-in for the host's editorconfig support: the indent settings that apply to a file (the common defaults: 4 spaces, tabs 4 wide; no .editorconfig is read).
package fleet.frontend.editor.editorconfig

import fleet.api.FileAddress

class EditorConfigs(val indentSize: Int = 4, val useTab: Boolean = false, val tabWidth: Int = 4)
