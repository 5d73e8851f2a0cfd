// Stand-in for the host UI toolkit's compose runtime: what a disposable effect undoes when it leaves the view.
package androidx.compose.runtime

interface DisposableEffectResult {
  fun dispose()
}
