// Stand-in for the host's spellchecker (fleet.plugins.spellchecker.frontend): the words of a syntax node that are checked.
package fleet.plugins.spellchecker.frontend

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import kotlinx.coroutines.flow.Flow

interface Tokenizer {
  data class Token(val text: CharSequence, val range: TextRange)

  suspend fun tokenize(element: SyntaxNode): Flow<Token>
}
