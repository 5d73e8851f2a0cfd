/*
 * Names the three sides of a three-way diff, and each index selects that side's range in a
 * fragment.
 */
package fleet.diff.common

enum class ThreeSideDiffSide(val index: Int) {
    LEFT(0),
    BASE(1),
    RIGHT(2);
}
