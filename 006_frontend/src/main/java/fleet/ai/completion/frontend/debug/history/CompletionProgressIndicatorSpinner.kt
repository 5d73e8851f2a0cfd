/*
 * Singleton function object that shows a progress spinner in whatever context invokes it.
 */
package fleet.ai.completion.frontend.debug.history

import fleet.compose.theme.components.progressIndicators.ProgressSpinner
import elnovia.ElnoviaContext

private object CompletionProgressIndicatorSpinner : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext): Unit = with(context) {
    ProgressSpinner()
  }
}
