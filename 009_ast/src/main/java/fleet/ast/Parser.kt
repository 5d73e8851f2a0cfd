package fleet.ast

import andel.text.Text
import fleet.util.CancellationToken

interface Parser {
  /**
   * adjustedTree is the previous tree carried over the last edit, or null for a fresh parse.
   */
  fun parse(text: Text, adjustedTree: AST<*>?, cancellationToken: CancellationToken): AST<*>
}
