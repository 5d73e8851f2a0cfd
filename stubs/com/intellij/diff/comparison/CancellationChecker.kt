// Stand-in for the diff library's cancellation check (com.intellij.diff.comparison.CancellationChecker).
package com.intellij.diff.comparison

fun interface CancellationChecker {
  fun checkCanceled()

  companion object {
    val EMPTY: CancellationChecker = CancellationChecker {}
  }
}
