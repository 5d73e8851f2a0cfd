// Stand-in for the host's language support (fleet.frontend.lang.indent): one indent step as the settings of a file say.
package fleet.frontend.lang.indent

import fleet.api.FileAddress
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.editor.editorconfig.isTabIndent

/** A tab, or as many spaces as the indent size, for [path]. */
fun makeIndent(editorConfig: EditorConfigs, path: FileAddress?): String =
  if (editorConfig.isTabIndent(path)) "\t" else " ".repeat(editorConfig.indentSize(path))
