// Stand-in for the host's editor settings: an indent guessed from a text, [size] tabs or spaces.
package fleet.frontend.editor.editorconfig

data class GuessedIndent(val size: Int, val style: IndentStyle) {
  /** One level of the indent as text. */
  val indentString: String get() = if (style == IndentStyle.Tab) "\t".repeat(size) else " ".repeat(size)
}
