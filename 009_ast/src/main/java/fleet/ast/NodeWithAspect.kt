package fleet.ast

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * A node together with the aspect found for it.
 */
interface NodeWithAspect<T : NodeAspect> {
  val node: SyntaxNode
  val aspect: T
}
