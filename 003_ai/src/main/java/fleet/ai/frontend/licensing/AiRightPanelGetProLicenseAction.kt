package fleet.ai.frontend.licensing

import fleet.ai.frontend.auth.AuthenticationActionIds

import kotlinx.coroutines.CoroutineScope

import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class AiRightPanelGetProLicenseAction(private val button: HandlerScope) : suspend (CoroutineScope) -> Propagate {

  /**
   * The given coroutine scope is ignored. getProLicense runs in the button's action context; when an action
   * performed it, the click goes no further.
   */
  override suspend fun invoke(scope: CoroutineScope): Propagate {
    val performed = performAction(button.actionContext, AuthenticationActionIds.GetProLicense)
    return if (performed) Propagate.STOP else Propagate.CONTINUE
  }

}
