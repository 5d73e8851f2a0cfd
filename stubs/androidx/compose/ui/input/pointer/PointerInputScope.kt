// Stand-in for the host UI toolkit's fork of compose: where an element's pointer handler runs.
package androidx.compose.ui.input.pointer

interface PointerInputScope {
  /** Whether the events also go to the elements drawn behind this one. */
  var shareWithNodesBehind: Boolean

  suspend fun <R> awaitPointerEventScope(block: suspend AwaitPointerEventScope.() -> R): R
}
