/*
 * Stateless provider of monospaced font metrics that delegates to the given context's
 * paragraphMonospacedEditorFontMetrics, so each call depends on that context.
 */
package fleet.frontend.stickyLinesView

import fleet.compose.theme.text.paragraphMonospacedEditorFontMetrics
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.MonospacedFontMetrics

internal object MonospacedFontMetricsProvider : (ElnoviaContext) -> MonospacedFontMetrics {
  override fun invoke(context: ElnoviaContext): MonospacedFontMetrics {
    return context.paragraphMonospacedEditorFontMetrics()
  }
}
