/*
 * Wraps a click callback in a function object that forwards each call to it.
 */
package fleet.frontend.stickyLinesView

private class StickyLineClickAction(private val onClick: () -> Unit) : () -> Unit {
  override fun invoke() {
    onClick()
  }
}
