// Stand-in for the host UI toolkit's progress indicators: one whose state its content sets.
package fleet.compose.theme.components.progressIndicators

class MutableProgressIndicator {
  internal var current: ProgressState = ProgressState.Idle
}
