/*
 * Exposes one regex through invoke; a match of any alternative anywhere in a text counts as
 * code-like.
 */
package fleet.ai.frontend.editor

import kotlin.text.Regex

// Matches fragments that look like source code rather than prose
internal object CodeLikePattern : Function0<Regex> {
  /**
   * Alternatives: quoted assignment, three-part dotted names, f-string prefix, calls, backslash
   * escapes, indented key: value lines, generic calls, and "= ???". Each call compiles a new
   * Regex.
   */
  override fun invoke(): Regex = Regex("= ['\"]|[a-zA-Z_$][a-zA-Z0-9_$]*\\.[a-zA-Z_$][a-zA-Z0-9_$]*\\.[a-zA-Z_$][a-zA-Z0-9_$]*|\\bf\"|[a-zA-Z_$][a-zA-Z0-9_$]*\\(.*\\)|\\\\[ntbru]|\n *[a-zA-Z0-9_$'\"-]+: *[a-zA-Z0-9_$'\"-]+|[a-zA-Z_$][a-zA-Z0-9_$]*\\<(((in|out) +)?([a-zA-Z_$][a-zA-Z0-9_$]*|\\([a-zA-Z_$][a-zA-Z0-9_$]*(, *[a-zA-Z_$][a-zA-Z0-9_$]*)+\\)))(, *(((in|out) +)?([a-zA-Z_$][a-zA-Z0-9_$]*|\\([a-zA-Z_$][a-zA-Z0-9_$]*(, *[a-zA-Z_$][a-zA-Z0-9_$]*)+\\))))*\\>\\(|= ?\\?\\?\\?")
}
