// Stand-in for the host UI toolkit's compose runtime: where a disposable effect states its clean-up.
package androidx.compose.runtime

class DisposableEffectScope {
  fun onDispose(f: () -> Unit): DisposableEffectResult = object : DisposableEffectResult {
    override fun dispose() = f()
  }
}
