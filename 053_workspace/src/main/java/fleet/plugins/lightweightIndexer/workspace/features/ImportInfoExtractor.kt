/*
 * Turns a parsed syntax tree into name lists for its imports. A when on the language picks which
 * node types mark an import and which token type is a name part, then the name tokens under each
 * import node are collected.
 */
package fleet.plugins.lightweightIndexer.workspace.features

import ai.grazie.code.files.model.Language
import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.descendants
import fleet.com.jetbrains.python.PyElementTypes
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens

object ImportInfoExtractor {

    /**
     * Each import of the file as the identifiers of its name, in source order: `import a.b.C` gives
     * [a, b, C]. Other languages give an empty list.
     */
    fun extract(ast: SyntaxNode, language: Language): List<List<String>> {
        // Each branch pairs the import node types with the identifier token type, and any language
        // not listed returns at once.
        val (importTypes, identifierType) = when (language) {
            Language.java -> setOf(JavaElementType.IMPORT_STATEMENT) to JavaTokenType.IDENTIFIER
            Language.kotlin -> setOf(KtNodeTypes.IMPORT_DIRECTIVE) to KtTokens.IDENTIFIER
            // Python has two import statement kinds, so both count. Every identifier below the
            // statement is taken, so module and imported names end up in one list.
            Language.python -> setOf(PyElementTypes.IMPORT_STATEMENT, PyElementTypes.FROM_IMPORT_STATEMENT) to PyTokenTypes.IDENTIFIER
            else -> return emptyList()
        }
        // Imports without any identifier token are dropped, so no inner list is empty.
        return ast.descendants()
            .filter { it.type in importTypes }
            .map { import -> import.descendants().filter { it.type == identifierType }.map { it.text.toString() }.toList() }
            .filter { it.isNotEmpty() }
            .toList()
    }
}
