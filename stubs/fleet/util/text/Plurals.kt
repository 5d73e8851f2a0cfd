// Stand-in for the host's text utilities (fleet.util.text): the English plural of a noun.
package fleet.util.text

/** This noun in the plural where [condition] holds. */
fun String.pluralizeIf(condition: Boolean): String = if (condition) pluralize() else this

fun String.pluralize(): String = when {
  endsWith("y") && length > 1 && this[length - 2] !in "aeiou" -> dropLast(1) + "ies"
  endsWith("s") || endsWith("x") || endsWith("ch") || endsWith("sh") -> this + "es"
  else -> this + "s"
}
