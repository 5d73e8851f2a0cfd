// Stand-in for the TextMate engine's constants (org.jetbrains.plugins.textmate.Constants): the keys of a grammar rule's string attributes.
package org.jetbrains.plugins.textmate

object Constants {
  enum class StringKey {
    NAME,
    MATCH,
  }
}
