// Stand-in for the host's language support (fleet.frontend.lang.ValueNodeAspect): a node type that is a value.
package fleet.frontend.lang

import fleet.ast.NodeAspect
import fleet.ast.NodeAspectId

interface ValueNodeAspect : NodeAspect {
  companion object : NodeAspectId<ValueNodeAspect>
}
