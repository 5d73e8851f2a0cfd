// Stand-in for the host UI toolkit's progress indicators: what one shows (idle, running, done).
package fleet.compose.theme.components.progressIndicators

enum class ProgressState { Idle, Running, Done }
