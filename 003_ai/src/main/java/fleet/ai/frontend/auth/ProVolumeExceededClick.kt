/*
 * Click handler that starts a saga on the stored plugin scope, and that saga requests a quota
 * update for the stored token.
 */
package fleet.ai.frontend.auth

import fleet.ai.cloud.common.UrlTiedGrazieToken
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

private class ProVolumeExceededClick(private val pluginScope: PluginScope, private val token: UrlTiedGrazieToken) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.saga {
      requestQuotaUpdate(token)
    }
  }
}
