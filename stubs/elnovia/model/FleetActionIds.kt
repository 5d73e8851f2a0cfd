// Stand-in for the host UI toolkit's actions: the ids of the application's own actions that plug-ins perform or contribute.
package elnovia.model

object FleetActionIds {
  val ToggleSmartMode = ActionTrigger(ActionId("ToggleSmartMode"))
  val OpenSettings = ActionTrigger(ActionId("OpenSettings"))
  val EditSettingsFile = ActionTrigger(ActionId("EditSettingsFile"))
  val LicenseManager = ActionTrigger(ActionId("LicenseManager"))
  val ConnectToSSH = ActionTrigger(ActionId("ConnectToSSH"))
  val ShowThemeDialog = ActionTrigger(ActionId("ShowThemeDialog"))
  val ShowGotoThemePanel = ActionTrigger(ActionId("ShowGotoThemePanel"))
  val ShowGotoKeymapPanel = ActionTrigger(ActionId("ShowGotoKeymapPanel"))
  val Plugins = ActionTrigger(ActionId("Plugins"))
  val ShowGotoActionPanel = ActionTrigger(ActionId("ShowGotoActionPanel"))
}
