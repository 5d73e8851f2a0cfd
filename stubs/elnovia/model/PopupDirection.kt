// Stand-in for the host UI toolkit: which way a popup runs from its anchor.
package elnovia.model

enum class PopupDirection { LeftToRight, RightToLeft }
