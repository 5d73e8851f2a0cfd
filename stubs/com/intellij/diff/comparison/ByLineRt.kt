// Stand-in for the diff library's line comparison (com.intellij.diff.comparison.ByLineRt).
package com.intellij.diff.comparison

object ByLineRt {
  fun compare(lines1: List<String>, lines2: List<String>, policy: ComparisonPolicy, checker: CancellationChecker): DiffIterable {
    // Checked only once, before comparing; the library also checks while the comparison runs.
    checker.checkCanceled()
    return DiffIterable(changes(lines1, lines2, lineEquality(policy)))
  }

  fun compare(lines1: List<String>, lines2: List<String>, lines3: List<String>, policy: ComparisonPolicy, checker: CancellationChecker): List<MergeRange> {
    checker.checkCanceled()
    return mergeRanges(lines1, lines2, lines3, lineEquality(policy))
  }
}
