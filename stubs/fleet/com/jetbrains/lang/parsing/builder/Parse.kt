// Stand-in for the parsers' entry point (fleet.com.jetbrains.lang.parsing.builder.parse2): the language parsers are not
// rebuilt, so no text gets a syntax tree here.
package fleet.com.jetbrains.lang.parsing.builder

import fleet.com.intellij.psi.FleetPsiParser
import fleet.com.jetbrains.lang.syntax.SyntaxNode

fun FleetPsiParser.parse2(text: CharSequence): SyntaxNode? = null

@JvmName("parse2Of")
fun parse2(parser: FleetPsiParser, text: CharSequence): SyntaxNode? = parser.parse2(text)
