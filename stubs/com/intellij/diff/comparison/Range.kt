// Stand-in for the diff library's changed range of two sequences (com.intellij.diff.comparison): [start1, end1) became [start2, end2).
package com.intellij.diff.comparison

data class Range(val start1: Int, val end1: Int, val start2: Int, val end2: Int)
