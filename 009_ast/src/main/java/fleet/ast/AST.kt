package fleet.ast

import andel.operation.Operation
import andel.text.Text
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * A parsed syntax tree of one text. T is the type of its tokens.
 */
interface AST<T> {
  fun root(): SyntaxNode

  /**
   * The tree that highlighting walks; the plain tree unless a language extends it.
   */
  fun rootForHighlighting(): SyntaxNode = root()

  /**
   * The tree carried over an edit of its text, for the parser to reuse.
   */
  fun adjust(oldText: Text, newText: Text, edit: Operation): AST<T>
}
