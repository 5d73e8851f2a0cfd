// Stand-in for the host's language support (fleet.frontend.lang.aspects.IJNodeAspect): a node of a parsed tree with its aspect.
package fleet.frontend.lang.aspects

import fleet.ast.NodeAspect
import fleet.ast.NodeWithAspect
import fleet.com.jetbrains.lang.syntax.SyntaxNode

data class IJNodeAspect<T : NodeAspect>(override val node: SyntaxNode, override val aspect: T) : NodeWithAspect<T>
