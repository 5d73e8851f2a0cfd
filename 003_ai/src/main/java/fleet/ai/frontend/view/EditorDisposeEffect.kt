/*
 * Disposal result whose dispose does nothing, for effects holding no resources.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.DisposableEffectResult

class EditorDisposeEffect() : DisposableEffectResult {
  override fun dispose() {
    // Nothing to release.
  }
}
