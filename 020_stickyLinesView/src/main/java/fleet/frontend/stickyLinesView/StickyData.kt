package fleet.frontend.stickyLinesView

import andel.lines.LinesLayout
import fleet.ast.NodeWithAspect
import fleet.frontend.lang.PresentableNodeAspect

/**
 * The enclosing named nodes shown as sticky lines, outermost first, each with the offset of its id,
 * and a one-line layout for each, in the same order.
 */
internal data class StickyData(
  val namedParents: List<Pair<Long, NodeWithAspect<PresentableNodeAspect>>>,
  val linesCaches: List<LinesLayout>,
)
