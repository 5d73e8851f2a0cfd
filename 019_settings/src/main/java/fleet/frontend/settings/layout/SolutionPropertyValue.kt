package fleet.frontend.settings.layout

/** A choice for a solution property: a value, or the placeholder for none. */
sealed class SolutionPropertyValue {
  data object Missing : SolutionPropertyValue()

  data class Value(val value: String) : SolutionPropertyValue()
}
