// Stand-in for the host's language support (fleet.frontend.lang.PresentableNodeAspect): a node type shown by name, in the file structure.
package fleet.frontend.lang

import fleet.ast.NodeAspect
import fleet.ast.NodeAspectId
import fleet.com.jetbrains.lang.syntax.SyntaxNode

interface PresentableNodeAspect : NodeAspect {
  /** What the node is shown as; null where it shows nothing. */
  fun presentation(node: SyntaxNode): String?

  fun isFileStructureElement(node: SyntaxNode): Boolean

  /** The node that names [node] (its id); null where the type names none apart from the whole node. */
  fun id(node: SyntaxNode): SyntaxNode? = null

  companion object Id : NodeAspectId<PresentableNodeAspect>
}
