/*
 * Checks how mergeDiffs folds a list of GlobalDiffs into one.
 */
package fleet.protocol.code.daemon

import andel.operation.Op
import andel.operation.Operation
import andel.operation.compose
import fleet.api.codeinsight.GlobalDiff
import fleet.api.workspace.document.VersionedOperation
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals

class MergeDiffsTest {
  /**
   * Builds a diff that adds file a with the given text and changes file f and document d by the
   * given operations.
   */
  private fun diff(added: String, file: Operation, timestamp: Long, document: Operation) =
    GlobalDiff(addedFiles = mapOf("a" to added), removedFiles = emptyMap(), movedFiles = emptyMap(),
               changedFiles = mapOf("f" to file), changedDocuments = mapOf(UID("d") to VersionedOperation(timestamp, document)))

  @Test
  fun `later entries overwrite, edits of one file or document compose in list order`() {
    // "ab" -> "aXb" -> "aXB": the second edit only fits the first one's result
    val first = Operation(listOf(Op.Retain(1), Op.Replace("", "X"), Op.Retain(1)))
    val second = Operation(listOf(Op.Retain(2), Op.Replace("b", "B")))
    // The second diff carries the lower timestamp 3, yet the merged document keeps 5.
    val merged = listOf(diff("one", first, 5, first), diff("two", second, 3, second)).mergeDiffs()

    assertEquals(mapOf("a" to "two"), merged.addedFiles)
    // Retain 1, then replace b by XB: X inserted after a, then b replaced by B, as one edit.
    assertEquals(Operation(listOf(Op.Retain(1), Op.Replace("b", "XB"))), merged.changedFiles["f"])
    assertEquals(VersionedOperation(5, first.compose(second)), merged.changedDocuments[UID("d")])
    // An empty list merges to a diff whose five maps are all empty.
    assertEquals(GlobalDiff(emptyMap(), emptyMap(), emptyMap(), emptyMap(), emptyMap()), emptyList<GlobalDiff>().mergeDiffs())
  }
}
