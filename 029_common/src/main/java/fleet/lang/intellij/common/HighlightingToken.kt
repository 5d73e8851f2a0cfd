package fleet.lang.intellij.common

import fleet.com.intellij.psi.tree.IElementType

/**
 * A range of a leaf's text that highlighting sees as a token of its own, in offsets of the whole text.
 */
data class HighlightingToken(val start: Long, val end: Long, val type: IElementType)
