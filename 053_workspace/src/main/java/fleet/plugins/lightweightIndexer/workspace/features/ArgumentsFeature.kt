/*
 * Turns a call's argument list node into one ArgumentInfo per argument, with a separate rule for
 * Java, Kotlin and Python syntax trees. Each argument's text is every identifier token beneath it,
 * joined by single spaces, so an argument like foo.bar(x) gives "foo bar x". Only the Kotlin
 * branch fills in a name, and any other language yields an empty list.
 */
package fleet.plugins.lightweightIndexer.workspace.features

import ai.grazie.code.files.model.Language
import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.descendants
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.com.jetbrains.python.psi.PyElementType
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens

object ArgumentsFeature {

    /**
     * Arguments are found among the direct children of argumentList, and identifiers among all
     * descendants of each argument. An argument without identifiers, such as the literal 1, gets
     * an empty string.
     */
    fun extract(argumentList: SyntaxNode, language: Language): List<ArgumentInfo> {
        return when (language) {
            // Every child that is not a parenthesis, comma or whitespace is taken as one argument.
            Language.java -> argumentList.children().filter {
                it.type != JavaTokenType.LPARENTH && it.type != JavaTokenType.RPARENTH &&
                    it.type != JavaTokenType.COMMA && it.type != JavaTokenType.WHITE_SPACE
            }.map { arg ->
                val identifiers = arg.descendants()
                    .filter { it.type == JavaTokenType.IDENTIFIER }
                    .joinToString(" ") { it.text }
                ArgumentInfo(
                    identifiers,
                    "",
                )
            }.toList()

            // Only VALUE_ARGUMENT children are kept, so punctuation needs no exclusion. For name =
            // x the text is "name x", because the name's identifier is also a descendant.
            Language.kotlin -> argumentList.children()
                .filter { it.type == KtNodeTypes.VALUE_ARGUMENT }
                .map { arg ->
                    val identifiers = arg.descendants()
                        .filter { it.type == KtTokens.IDENTIFIER }
                        .joinToString(" ") { it.text }
                    // Positional arguments have no name node and get an empty name
                    val argName = arg.findFirstChild { it.type == KtNodeTypes.VALUE_ARGUMENT_NAME }?.findFirstChild { it.type == KtTokens.IDENTIFIER }?.text?.toString() ?: ""
                    ArgumentInfo(
                        identifiers,
                        argName,
                    )
                }.toList()

            Language.python -> {
                // Parentheses, commas and spaces are direct children of the list but not arguments
                val whitespace = setOf<PyElementType>(PyTokenTypes.LPAR, PyTokenTypes.RPAR, PyTokenTypes.COMMA, PyTokenTypes.SPACE)
                // As in the Java branch, each remaining child counts as one argument and gets an
                // empty name.
                argumentList.children().filter { it.type !in whitespace }.map { arg ->
                    val identifiers = arg.descendants()
                        .filter { it.type == PyTokenTypes.IDENTIFIER }
                        .joinToString(" ") { it.text }
                    ArgumentInfo(
                        identifiers,
                        "",
                    )
                }.toList()
            }

            else -> emptyList()
        }
    }

}
