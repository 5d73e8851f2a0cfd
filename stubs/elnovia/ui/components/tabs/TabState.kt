// Stand-in for the host UI toolkit's tabs: the state a tab's header is drawn in.
package elnovia.ui.components.tabs

enum class TabState { Active, ActiveFocused, Inactive, Hovered }
