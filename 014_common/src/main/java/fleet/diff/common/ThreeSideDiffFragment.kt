/*
 * Keeps one fragment's left, base and right ranges and its change type, and range() picks one of
 * them by side index.
 */
package fleet.diff.common

import andel.text.TextRange

data class ThreeSideDiffFragment(private val ranges: Triple<TextRange, TextRange, TextRange>, val type: DiffFragmentType){
    fun range(side: ThreeSideDiffSide): TextRange {
        return ranges.toList()[side.index]
    }
}
