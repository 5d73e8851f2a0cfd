/*
 * Contract for a document component that supplies an AST in several ways, together with its parser
 * and an ordering.
 */
package fleet.ast

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

interface SyntaxDocumentComponent : DocumentComponent {
  data class Key(val id: Int) : DocumentComponentKey<SyntaxDocumentComponent>

  fun getASTAdjusted(): AST<*>?

  @Deprecated("Performance hit")
  fun getASTBlocking(): AST<*>

  fun getASTAsync(job: Job): Deferred<AST<*>>

  /**
   * The sort key for getSyntaxDocumentComponents, where lower values come first.
   */
  fun getSyntaxOrder(): Int

  fun getParser(): Parser

  companion object : DocumentComponentKey<SyntaxDocumentComponent>
}
