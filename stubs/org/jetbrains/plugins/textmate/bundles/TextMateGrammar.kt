// Stand-in for the TextMate engine's grammar of a bundle (org.jetbrains.plugins.textmate.bundles): its root rule and the files it is for.
package org.jetbrains.plugins.textmate.bundles

import org.jetbrains.plugins.textmate.language.syntax.SyntaxNodeDescriptor

data class TextMateGrammar(
  val fileNameMatchers: List<TextMateFileNameMatcher>,
  val firstLinePattern: String?,
  val syntax: SyntaxNodeDescriptor,
  val overrideName: String? = null,
)
