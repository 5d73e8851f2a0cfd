// Stand-in for the host's language support: the range of the part of a named node that names it, and where going to
// the node puts the caret.
package fleet.frontend.lang

import andel.text.TextRange
import fleet.ast.NodeWithAspect
import fleet.ast.textRange

/** The range of the node's id; the whole node where its type names no id. */
fun NodeWithAspect<PresentableNodeAspect>.idRange(): TextRange = (aspect.id(node) ?: node).textRange

/** Where going to [node] puts the caret: the start of its id. */
fun navigationOffset(node: NodeWithAspect<PresentableNodeAspect>): Long = node.idRange().start
