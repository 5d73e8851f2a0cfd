/*
 * Lists the four outcomes that can complete a smart-mode dialog request.
 */
package fleet.plugins.smartMode.frontend.impl

enum class OpenSmartModeDialogResult {
  SmartMode, SmartModeParent, DumbMode, Cancel
}
