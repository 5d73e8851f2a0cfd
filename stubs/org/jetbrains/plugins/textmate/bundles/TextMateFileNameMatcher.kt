// Stand-in for the TextMate engine's file-name matcher of a grammar (org.jetbrains.plugins.textmate.bundles): an extension, a whole name or a glob.
package org.jetbrains.plugins.textmate.bundles

sealed interface TextMateFileNameMatcher {
  data class Extension(val extension: String) : TextMateFileNameMatcher

  data class Name(val fileName: String) : TextMateFileNameMatcher

  data class Pattern(val pattern: String) : TextMateFileNameMatcher
}
