// Stand-in for the host UI toolkit: how wide a popup may be beside its anchor.
package elnovia.ui.components

enum class PopupConstraints { None, AtLeastParentWidth, ParentWidth }
