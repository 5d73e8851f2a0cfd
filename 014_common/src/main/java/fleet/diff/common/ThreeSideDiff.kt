/*
 * Holds the fragments of a three-way line diff and turns each into DiffFragmentImpl views bound to
 * a given text. A fragment's id is its position in the list, so ids run from 0 to size - 1, and
 * fragment() indexes directly by that id. Every view gets an empty modification-diff list. Only
 * the fragment type and the range for the requested side carry over.
 */
package fleet.diff.common

import andel.text.Text

data class ThreeSideDiff(private val fragments: List<ThreeSideDiffFragment>) {

    val size = fragments.size
    fun fragment(id: FragmentId, side: ThreeSideDiffSide, text: Text): DiffFragment {
        val fragment = fragments[id.toInt()]
        return DiffFragmentImpl(id, fragment.type, emptyList<Text.ModificationDiff>(), fragment.range(side), text)
    }

    fun fragmentIds(): List<FragmentId> {
        return (0..<size).map { it.toLong() }.toList()
    }

    /**
     * Builds left, base and right views for each fragment, each paired with the text of its own
     * side.
     */
    fun fragments(leftText: Text, baseText: Text, rightText: Text): List<Triple<DiffFragment, DiffFragment, DiffFragment>> =
        fragments.mapIndexed { id, fragment ->
            Triple(
                DiffFragmentImpl((id.toLong()), fragment.type, emptyList<Text.ModificationDiff>(), fragment.range(ThreeSideDiffSide.LEFT), leftText),
                DiffFragmentImpl((id.toLong()), fragment.type, emptyList<Text.ModificationDiff>(), fragment.range(ThreeSideDiffSide.BASE), baseText),
                DiffFragmentImpl((id.toLong()), fragment.type, emptyList<Text.ModificationDiff>(), fragment.range(ThreeSideDiffSide.RIGHT), rightText),
            )
        }

    fun query(text: Text, side: ThreeSideDiffSide): List<DiffFragmentImpl> {
        return fragments.mapIndexed { id, fragment ->
            DiffFragmentImpl(id.toLong(), fragment.type, emptyList<Text.ModificationDiff>(), fragment.range(side), text)
        }
    }


}
