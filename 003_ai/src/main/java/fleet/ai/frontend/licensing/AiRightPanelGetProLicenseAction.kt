package fleet.ai.frontend.licensing

import fleet.ai.frontend.auth.AuthenticationActionIds

import kotlinx.coroutines.CoroutineScope

import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class AiRightPanelGetProLicenseAction(private val button: HandlerScope) : suspend (CoroutineScope) -> Propagate {

  /**
   * The given coroutine scope is ignored. getProLicense runs in the button's action context, and
   * its Propagate result is passed back unchanged.
   */
  override suspend fun invoke(scope: CoroutineScope): Propagate {
    return performAction(button.actionContext, AuthenticationActionIds.getProLicense)
  }

}
