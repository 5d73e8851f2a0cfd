// Stand-in for the host UI toolkit's components: how a dialog takes the focus.
package elnovia.ui.components

enum class DialogFocusPolicy { MODAL, NON_MODAL, NON_MODAL_ALWAYS_FOCUSED, NON_FOCUSABLE }
