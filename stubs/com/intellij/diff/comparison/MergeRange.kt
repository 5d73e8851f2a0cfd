// Stand-in for the diff library's changed range of three sequences (com.intellij.diff.comparison): left [start1, end1), base [start2, end2), right [start3, end3).
package com.intellij.diff.comparison

data class MergeRange(val start1: Int, val end1: Int, val start2: Int, val end2: Int, val start3: Int, val end3: Int)
