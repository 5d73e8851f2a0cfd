/*
 * Chooses which Kotlin syntax nodes give words to the spellchecker: the name of a class, function,
 * property, enum entry, object, type alias, type parameter or value parameter. Each tokenize call
 * returns a flow of at most one token, holding the identifier's text and its range. Every other
 * node type returns an empty flow.
 */
package fleet.plugins.spellchecker.kotlin.frontend

import fleet.ast.textRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens
import fleet.plugins.spellchecker.frontend.AstSpellcheckingStrategy
import fleet.plugins.spellchecker.frontend.Tokenizer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf

internal object KotlinAstSpellcheckingStrategy : AstSpellcheckingStrategy {
  override suspend fun obtainTokenizer(element: SyntaxNode): Tokenizer = object : Tokenizer {
    // True only when the first modifier list child directly contains the override keyword.
    private fun SyntaxNode.hasOverrideModifier(): Boolean =
      findFirstChild { it.type == KtNodeTypes.MODIFIER_LIST }?.children()?.find { it.type == KtTokens.OVERRIDE_KEYWORD } != null

    override suspend fun tokenize(element: SyntaxNode): Flow<Tokenizer.Token> {
      return when (element.type) {
        KtNodeTypes.VALUE_PARAMETER -> {
          // Parameters of overriding functions are named by the overridden declaration, so they are skipped
          val isOverridden = element.parent()?.takeIf { it.type == KtNodeTypes.VALUE_PARAMETER_LIST }?.parent()?.takeIf { it.type == KtNodeTypes.FUN }?.hasOverrideModifier() == true
          // A parameter counts as overridden only when its list belongs to a FUN node, so
          // parameters of constructors or lambdas are still checked.
          if (isOverridden) {
            emptyFlow()
          }
          else {
            // A parameter without an identifier child returns an empty flow rather than failing.
            val identifier = element.findFirstChild { it.type == KtTokens.IDENTIFIER } ?: return emptyFlow()
            flowOf(Tokenizer.Token(identifier.text, identifier.textRange))
          }
        }
        // Only the first identifier child is taken, so each declaration gives at most one token.
        KtNodeTypes.CLASS, KtNodeTypes.FUN, KtNodeTypes.PROPERTY, KtNodeTypes.ENUM_ENTRY, KtNodeTypes.OBJECT_DECLARATION, KtNodeTypes.TYPEALIAS, KtNodeTypes.TYPE_PARAMETER -> {
          val identifier = element.findFirstChild { it.type == KtTokens.IDENTIFIER } ?: return emptyFlow()
          flowOf(Tokenizer.Token(identifier.text, identifier.textRange))
        }
        else -> emptyFlow()
      }
    }
  }
}
