// Stand-in for the host UI toolkit's components: how tall a progress bar is.
package fleet.compose.theme.components.progressIndicators

enum class ProgressBarSize { COMPACT, REGULAR }
