/*
 * Chat buttons that jump to an action or a setting, each identified by a bracketed tag string
 * carrying its id.
 */
package fleet.ai.frontend.view

internal sealed class GoToUiChatButton {
  data class GoToAction(val actionId: String) : GoToUiChatButton() {
    override val tag: String
      get() = "[action_goToAction_$actionId]"
  }

  data class ShowSetting(val settingId: String) : GoToUiChatButton() {
    override val tag: String
      get() = "[action_showSetting_$settingId]"
  }

  abstract val tag: String
}
