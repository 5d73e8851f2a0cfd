/*
 * Checks that search hits are grouped by file with their lines sorted. A limit keeps only the
 * first hits of the flow and reports whether more were dropped.
 */
package fleet.ai.frontend.functions.context

import fleet.frontend.localFileAddress
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class SearchResultsTest {
  @Test
  fun `hits are grouped by file, sorted by line, and cut at the limit`() = runBlocking {
    val a = localFileAddress(File("/w/a.kt"))
    val b = localFileAddress(File("/w/b.kt"))
    val hitsByLine = flowOf(a to 9, b to 4, a to 2, a to 5, b to 1)
    // With limit 3, only a to 9, b to 4 and a to 2 are taken, giving a to [2, 9] and b to [4]. The
    // two hits left over set truncated.
    val (byFile, truncated) = hitsByLine.limitedSearchResultsByFile(3, naturalOrder())
    assertEquals(mapOf(a to listOf(2, 9), b to listOf(4)), byFile)
    assertTrue(truncated)
    // A limit of 5 equals the hit count, so nothing is cut and b keeps both of its lines.
    val (all, cut) = hitsByLine.limitedSearchResultsByFile(5, naturalOrder())
    assertEquals(listOf(1, 4), all[b])
    assertFalse(cut)
  }
}
