// Stand-in for the host UI toolkit's compose runtime: a remembered value told when it enters and leaves a view.
package androidx.compose.runtime

interface RememberObserver {
  fun onRemembered()

  fun onForgotten()
}
