package fleet.plugins.lightweightIndexer.workspace.features

import ai.grazie.code.files.model.Language
import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.descendants
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.python.PyElementTypes
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens

object CallInfoExtractor {

    /**
     * The function's name is the last identifier of the callee and the object's the one before it ("" when
     * there is none), so `a.b.foo(x)` gives "foo" on "b". A call with no identifier, or in another
     * language, gives null.
     */
    fun extract(call: SyntaxNode, language: Language): CallInfo? {
        val (identifierType, argumentListType) = when (language) {
            Language.java -> JavaTokenType.IDENTIFIER to JavaElementType.EXPRESSION_LIST
            Language.kotlin -> KtTokens.IDENTIFIER to KtNodeTypes.VALUE_ARGUMENT_LIST
            Language.python -> PyTokenTypes.IDENTIFIER to PyElementTypes.ARGUMENT_LIST
            else -> return null
        }
        val callee = call.firstChild() ?: return null
        val identifiers = callee.descendants().filter { it.type == identifierType }.map { it.text.toString() }.toList()
        val functionName = identifiers.lastOrNull() ?: return null
        val arguments = call.findFirstChild(argumentListType)?.let { ArgumentsFeature.extract(it, language) } ?: emptyList()
        return CallInfo(functionName, arguments, identifiers.dropLast(1).lastOrNull() ?: "")
    }
}
