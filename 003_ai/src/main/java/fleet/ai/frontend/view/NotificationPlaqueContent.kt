/*
 * Wraps notificationPlaque in a box-scope lambda, so an authentication error can be passed as a
 * box's content.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import fleet.ai.frontend.api.cloud.AiAuthenticationError

internal class NotificationPlaqueContent(private val error: AiAuthenticationError) : (BoxScope) -> Unit {
  @Composable
  override fun invoke(box: BoxScope) {
    with(box) {
      notificationPlaque(error)
    }
  }
}
