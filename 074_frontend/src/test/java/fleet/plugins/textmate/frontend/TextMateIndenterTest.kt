/*
 * Checks how TextMateIndenter derives a new or adjusted line's indent from the TextMate
 * indentation rules and the lines before it.
 */
package fleet.plugins.textmate.frontend

import andel.text.Text
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.Indent
import fleet.frontend.lang.IndentingMode
import org.jetbrains.plugins.textmate.language.preferences.IndentationRules
import org.jetbrains.plugins.textmate.regex.RegexFactory
import kotlin.test.Test
import kotlin.test.assertEquals

class TextMateIndenterTest {
  @Test
  fun `a new line after one that opens a block is indented one step more than it`() {
    val indenter = TextMateIndenter(RegexFactory(), IndentationRules(increaseIndentPattern = """\{\s*$"""))
    val text = Text.fromString("  foo {\n")
    // Offset 8 is just past the newline of "  foo {"; that line has two spaces and matches
    // increaseIndentPattern, so 2 + indentSize 4 gives six spaces.
    assertEquals(Indent("      "), indenter.doIndent(8, text, null, EditorConfigs(indentSize = 4), IndentingMode.ADJUST_ON_ENTER))
  }

  @Test
  fun `a line after the one-line body of the first line goes back to the first line's indent`() {
    val indenter = TextMateIndenter(RegexFactory(), IndentationRules(indentNextLinePattern = """^\s*if\b.*\)\s*$"""))
    val text = Text.fromString("if (x)\n    foo()\n    bar()\n")
    // Offset 17 is the start of "    bar()" (7 chars for "if (x)\n", 10 for "    foo()\n"); foo()
    // is the one-line body that indentNextLinePattern allows, so bar() goes back to the if line's
    // empty indent.
    assertEquals(Indent(""), indenter.doIndent(17, text, null, EditorConfigs(indentSize = 4), IndentingMode.ADJUST_EXISTING_LINE))
  }
}
