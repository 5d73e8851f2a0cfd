package fleet.diff.common

import andel.text.TextRange

/**
 * One change between the left and the right text, by its range on each side.
 */
data class DiffChange(val left: TextRange, val right: TextRange, val type: DiffType)
