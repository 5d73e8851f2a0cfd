// Stand-in for the diff library's result of comparing two sequences (com.intellij.diff.comparison).
package com.intellij.diff.comparison

class DiffIterable(private val changes: List<Range>) {
  fun iterateChanges(): Iterable<Range> = changes
}
