/*
 * Initial-value supplier for a selected transformation; every call returns null.
 */
package fleet.ai.completion.frontend.debug.history

private object SelectedTransformationInit : () -> SuggestionTransformation? {
  override fun invoke(): SuggestionTransformation? = null
}
