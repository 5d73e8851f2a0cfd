// Stand-in for the host UI toolkit's fork of compose: what an element reports hover and presses to (nothing hovers here).
package androidx.compose.foundation.interaction

class MutableInteractionSource {
  internal var hovered: Boolean = false
}
