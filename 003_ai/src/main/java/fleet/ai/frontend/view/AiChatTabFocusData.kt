package fleet.ai.frontend.view

import fleet.ai.frontend.actions.AiDataKeys
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import elnovia.ui.core.FocusDataContext

/**
 * Publishes this tab under AiDataKeys.AiChatTab in the focus data.
 */
private class AiChatTabFocusData(private val tab: AiAssistantTabEntity) : Function1<FocusDataContext, Unit> {
  override fun invoke(focusData: FocusDataContext) {
    focusData.put(AiDataKeys.AiChatTab, tab)
  }
}
