/*
 * Lets the spellchecker check Java declaration names: for parameters, classes, methods, type
 * parameters, enum constants, local variables and fields, the tokenizer emits one token with the
 * declared identifier's text and range.
 */
package fleet.plugins.spellchecker.java.frontend

import fleet.ast.textRange
import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.plugins.spellchecker.frontend.AstSpellcheckingStrategy
import fleet.plugins.spellchecker.frontend.Tokenizer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf

internal object JavaAstSpellcheckingStrategy : AstSpellcheckingStrategy {
  override suspend fun obtainTokenizer(element: SyntaxNode): Tokenizer? {
    // A new tokenizer is built on every call, so the result is never null; it ignores the element
    // given here and reads only the one passed to tokenize.
    return object : Tokenizer {
      override suspend fun tokenize(element: SyntaxNode): Flow<Tokenizer.Token> {
        return when(element.type) {
          JavaElementType.BASIC_PARAMETER, JavaElementType.BASIC_CLASS, JavaElementType.METHOD,
          JavaElementType.BASIC_TYPE_PARAMETER, JavaElementType.ENUM_CONSTANT,
          JavaElementType.BASIC_LOCAL_VARIABLE, JavaElementType.BASIC_FIELD -> {
            // Only the first identifier child is used, and a declaration without one yields no
            // tokens.
            val identifier = element.findFirstChild { it.type == JavaTokenType.IDENTIFIER } ?: return emptyFlow()
            flowOf(Tokenizer.Token(identifier.text, identifier.textRange))
          }
          else -> {
            emptyFlow()
          }
        }
      }
    }
  }
}
