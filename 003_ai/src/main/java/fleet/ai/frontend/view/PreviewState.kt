/*
 * Whether a preview is currently expanded or hidden.
 */
package fleet.ai.frontend.view

private enum class PreviewState {
  Expanded,
  Hidden,
}
