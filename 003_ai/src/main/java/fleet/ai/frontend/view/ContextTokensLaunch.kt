/*
 * Fills a Compose state, asynchronously, with a context preview quota string for a chat.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.MutableState
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ContextTokensLaunch(private val pluginScope: PluginScope, private val chat: AiChatEntity, private val contextTokens: MutableState<String>) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The coroutine runs in pluginScope, so invoke returns before the quota arrives.
    pluginScope.launch {
      // A null chat.context leaves the state unchanged.
      chat.context?.let { context -> contextTokens.value = findContextPreviewQuota(context) }
    }
  }
}
