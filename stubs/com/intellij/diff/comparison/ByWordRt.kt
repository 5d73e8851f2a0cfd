// Stand-in for the diff library's word comparison (com.intellij.diff.comparison.ByWordRt).
package com.intellij.diff.comparison

object ByWordRt {
  /** The changed character ranges, compared word by word; white space is compared as it is. */
  fun compare(text1: CharSequence, text2: CharSequence, policy: ComparisonPolicy, checker: CancellationChecker): List<WordChange> {
    checker.checkCanceled()
    val words1 = words(text1)
    val words2 = words(text2)
    val offsets1 = words1.runningFold(0) { offset, word -> offset + word.length }
    val offsets2 = words2.runningFold(0) { offset, word -> offset + word.length }
    return changes(words1, words2).map {
      WordChange(offsets1[it.start1], offsets1[it.end1], offsets2[it.start2], offsets2[it.end2])
    }
  }
}
