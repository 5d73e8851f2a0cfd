// Stand-in for the TextMate engine's grammar rule (org.jetbrains.plugins.textmate.language.syntax): a rule's scope name, string attributes and child rules.
package org.jetbrains.plugins.textmate.language.syntax

import org.jetbrains.plugins.textmate.Constants

class SyntaxNodeDescriptor(
  val scopeName: CharSequence?,
  private val stringAttributes: Map<Constants.StringKey, CharSequence> = emptyMap(),
  val children: List<SyntaxNodeDescriptor> = emptyList(),
) {
  fun getStringAttribute(key: Constants.StringKey): CharSequence? = stringAttributes[key]

  companion object {
    /** The rule of a scope that has no grammar. */
    val EMPTY_NODE = SyntaxNodeDescriptor(null)
  }
}
