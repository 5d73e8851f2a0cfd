/*
 * Tests side-by-side and three-side diffs built from small texts, comparing fragment types, word
 * ranges and paint ranges against offsets worked out by hand. It also tests merging two edits of
 * one base.
 */
package fleet.diff.common

import andel.text.Text
import andel.text.TextRange
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class DiffTest {
  /**
   * Reduces a fragment to its type, word ranges and paint range, so a whole list compares in one
   * assertion.
   */
  private fun DiffFragment.summary() = listOf(type, wordRanges, paintRange)

  @Test
  fun `side by side diff gives modified, deleted and added fragments with their words and lines`() {
    val left = Text.fromString("keep\nold word here\nsame\ngone\ntail\n")
    val right = Text.fromString("keep\nold text here\nsame\ntail\nadded\n")
    val diff = buildSideBySideDiff(left, right)
    val fragments = diff.query(left, right).toList()
    assertEquals(
      listOf(
        listOf(DiffFragmentType.MODIFIED, listOf(TextRange(9, 13)), TextRange(5, 19)) to listOf(DiffFragmentType.MODIFIED, listOf(TextRange(9, 13)), TextRange(5, 19)),
        listOf(DiffFragmentType.DELETED, listOf(TextRange(24, 29)), TextRange(24, 29)) to listOf(DiffFragmentType.DELETED, listOf(TextRange(24, 24)), TextRange(24, 24)),
        listOf(DiffFragmentType.ADDED, listOf(TextRange(34, 34)), TextRange(34, 34)) to listOf(DiffFragmentType.ADDED, listOf(TextRange(29, 35)), TextRange(29, 35)),
      ),
      fragments.map { (l, r) -> l.summary() to r.summary() },
    )
    // getChanges on the modified pair yields one MODIFIED change covering the changed word on each
    // side.
    assertEquals(listOf(DiffChange(TextRange(9, 13), TextRange(9, 13), DiffType.MODIFIED)), getChanges(fragments[0].first, fragments[0].second))
    // The caret inside the added line finds that fragment; one in unchanged text finds none.
    assertEquals(TextRange(29, 35), diff.queryByRightOffset(left, right, 31)!!.second.paintRange)
    assertNull(diff.queryByRightOffset(left, right, 2))
    // Diffing a text with itself gives no fragments.
    assertTrue(buildSideBySideDiff(left, left).isEmpty())
  }

  @Test
  fun `three side diff finds each side's change, and a merge takes both unless they clash`() {
    val base = "a b\nc\n"
    val left = "a B\nc\n"
    val right = "a b\nc\nd\n"
    val diff = buildThreeSideDiff(Text.fromString(left), Text.fromString(base), Text.fromString(right))
    val ranges = diff.fragmentIds().map { id -> ThreeSideDiffSide.entries.map { diff.fragment(id, it, Text.fromString(base)).paintRange } }
    assertEquals(listOf(List(3) { TextRange(0, 4) }, listOf(TextRange(6, 6), TextRange(6, 6), TextRange(6, 8))), ranges)

    assertEquals("a B\nc\nd\n", tryResolveConflict(left, base, right).toString())
    // Both sides rewrite the same word differently, so no merge is returned.
    assertNull(tryResolveConflict("a X\nc\n", base, "a Y\nc\n"))
  }

  @Test
  fun `three side diff labels lines a side inserted as added and lines a side removed as deleted`() {
    val base = "a\nb\nc\n"
    val left = "a\nnew\nb\nc\n"
    val right = "a\nb\n"
    val diff = buildThreeSideDiff(Text.fromString(left), Text.fromString(base), Text.fromString(right))
    // Types are read on the base side, in text order. The line the left inserted shows as ADDED,
    // and the line c the right dropped shows as DELETED.
    val types = diff.fragmentIds().map { id -> diff.fragment(id, ThreeSideDiffSide.BASE, Text.fromString(base)).type }
    assertEquals(listOf(DiffFragmentType.ADDED, DiffFragmentType.DELETED), types)
  }
}
