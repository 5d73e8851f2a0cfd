// Stand-in for the diff library's comparison mode (com.intellij.diff.comparison.ComparisonPolicy).
package com.intellij.diff.comparison

enum class ComparisonPolicy {
  DEFAULT,
  IGNORE_WHITESPACES,
}
