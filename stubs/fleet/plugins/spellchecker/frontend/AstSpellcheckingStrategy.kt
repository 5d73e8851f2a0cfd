// Stand-in for the host's spellchecker (fleet.plugins.spellchecker.frontend): what a language gives to check a syntax node's words.
package fleet.plugins.spellchecker.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode

interface AstSpellcheckingStrategy {
  /** The tokenizer for [element], or null where it has no words to check. */
  suspend fun obtainTokenizer(element: SyntaxNode): Tokenizer?
}
