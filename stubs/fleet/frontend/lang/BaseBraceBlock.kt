// Stand-in for the host's language support (fleet.frontend.lang.BaseBraceBlock): a block between a pair of braces, which folds.
package fleet.frontend.lang

data class BaseBraceBlock(
  override val openTokenType: Any,
  override val closeTokenType: Any,
  val blockIndentKind: NodeIndentGuideType,
) : BraceNodeAspect, FoldableNodeAspect
