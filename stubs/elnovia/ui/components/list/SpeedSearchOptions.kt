// Stand-in for the host UI toolkit's list: how typing filters and highlights a list.
package elnovia.ui.components.list

sealed interface SpeedSearchOptions {
  class Default : SpeedSearchOptions
}
