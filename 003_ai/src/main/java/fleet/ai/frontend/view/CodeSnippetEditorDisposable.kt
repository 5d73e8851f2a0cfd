/*
 * Effect result for a code snippet editor; disposing it does nothing.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.DisposableEffectResult

class CodeSnippetEditorDisposable : DisposableEffectResult {
  override fun dispose() {
    // Nothing to release.
  }
}
