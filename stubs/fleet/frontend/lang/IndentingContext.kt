// Stand-in for the host's language support (fleet.frontend.lang.IndentingContext): the text being indented, its file and its indent settings.
package fleet.frontend.lang

import andel.text.Text
import fleet.api.FileAddress
import fleet.frontend.editor.editorconfig.EditorConfigs

class IndentingContext(val text: Text, val path: FileAddress?, val settings: Settings) {
  class Settings(val editorConfigs: EditorConfigs)
}
