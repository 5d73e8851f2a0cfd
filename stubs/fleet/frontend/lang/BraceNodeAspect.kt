// Stand-in for the host's language support (fleet.frontend.lang.BraceNodeAspect): a node type that opens or closes a pair of braces.
package fleet.frontend.lang

import fleet.ast.NodeAspect
import fleet.ast.NodeAspectId

interface BraceNodeAspect : NodeAspect {
  val openTokenType: Any
  val closeTokenType: Any

  companion object Id : NodeAspectId<BraceNodeAspect>
}
