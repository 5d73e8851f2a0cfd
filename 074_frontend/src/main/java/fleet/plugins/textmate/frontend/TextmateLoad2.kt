/*
 * Registers the fold aspect for the parser's BLOCK nodes, so each indent block can be folded.
 */
package fleet.plugins.textmate.frontend

import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.FoldableNodeAspect
import fleet.frontend.lang.NodeAspectKey

/** The blocks that [TextMatePsiParser] marks fold. */
internal val textmateLoad2: AspectsRegistrar.() -> Unit = {
  register(NodeAspectKey(FoldableNodeAspect, TextMatePsiParser.BLOCK)) { TextMateFoldableBlock }
}

/**
 * Holds no state: the factory returns this one object for every BLOCK node.
 */
private object TextMateFoldableBlock : FoldableNodeAspect
