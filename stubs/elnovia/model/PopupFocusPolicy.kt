// Stand-in for the host UI toolkit's model: what a popup does with the focus.
package elnovia.model

enum class PopupFocusPolicy { CloseOnUnfocus, KeepOnUnfocus, NoFocus, NonFocusable }
