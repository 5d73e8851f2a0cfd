// Stand-in for the host UI toolkit's fork of compose: moves keyboard focus to the element it is attached to.
package androidx.compose.ui.focus

class FocusRequester
