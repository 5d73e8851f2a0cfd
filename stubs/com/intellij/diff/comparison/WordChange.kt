// Stand-in for the diff library's changed character range of two texts (com.intellij.diff.comparison).
package com.intellij.diff.comparison

data class WordChange(val startOffset1: Int, val endOffset1: Int, val startOffset2: Int, val endOffset2: Int)
