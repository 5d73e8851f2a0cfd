// Stand-in for the host UI toolkit's list: how a list view lays its items out.
package elnovia.ui.components.list

enum class ListViewLayoutStrategy { EagerCompleteExpensive }
