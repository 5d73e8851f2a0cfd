// Stand-in for the host's language support (fleet.frontend.lang.NodeIndentGuideAspect): the indent guide of a node type.
package fleet.frontend.lang

import fleet.ast.NodeAspect
import fleet.ast.NodeAspectId

class NodeIndentGuideAspect private constructor(val type: NodeIndentGuideType) : NodeAspect {
  companion object Id : NodeAspectId<NodeIndentGuideAspect> {
    val Regular = NodeIndentGuideAspect(NodeIndentGuideType.Regular)
    val Declaration = NodeIndentGuideAspect(NodeIndentGuideType.Declaration)
  }
}
