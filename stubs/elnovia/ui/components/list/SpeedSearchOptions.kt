// Stand-in for the host UI toolkit's list: how typing in a list or tree searches its items.
package elnovia.ui.components.list

sealed class SpeedSearchOptions {
  class Default : SpeedSearchOptions()
}
