// Stand-in for the host's language support (fleet.frontend.lang.NodeAspectKey): one kind of aspect of one node type.
package fleet.frontend.lang

import fleet.ast.NodeAspect
import fleet.ast.NodeAspectId

data class NodeAspectKey<T : NodeAspect>(val id: NodeAspectId<T>, val type: Any)
