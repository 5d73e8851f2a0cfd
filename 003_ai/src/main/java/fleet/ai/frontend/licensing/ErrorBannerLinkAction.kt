package fleet.ai.frontend.licensing

import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

// Link handler of an error banner: runs the fix's trigger action in a saga of the plugin scope.
internal class ErrorBannerLinkAction(
    private val ps: PluginScope,
    private val fix: AiAuthenticationError.Fix
) : (HandlerScope) -> Unit {
  /**
   * Click handler: performs the fix's trigger action inside a saga of the plugin scope, using the
   * handler's action context.
   */
  override fun invoke(scope: HandlerScope) {
    saga(ps) {
      val ctx = scope.actionContext
      performAction(ctx, fix.trigger)
    }
  }
}
