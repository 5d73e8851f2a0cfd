// Stand-in for the host UI toolkit's fork of compose: how far an element's content is scrolled, in pixels.
package androidx.compose.foundation

class ScrollState(initial: Int = 0) {
  var value: Int = initial
}
