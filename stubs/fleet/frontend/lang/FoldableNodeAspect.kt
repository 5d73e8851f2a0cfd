// Stand-in for the host's language support (fleet.frontend.lang.FoldableNodeAspect): a node type whose text folds.
package fleet.frontend.lang

import fleet.ast.NodeAspect
import fleet.ast.NodeAspectId

interface FoldableNodeAspect : NodeAspect {
  companion object Id : NodeAspectId<FoldableNodeAspect>
}
