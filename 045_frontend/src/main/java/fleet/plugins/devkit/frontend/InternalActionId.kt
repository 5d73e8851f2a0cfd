/*
 * Names each developer action and builds that action's ActionId from the entry's name. The plugin
 * test expects the actions to be contributed in this declared order.
 */
package fleet.plugins.devkit.frontend

import elnovia.model.ActionId

/** The ids of the developer actions; each action's id is its entry's name. */
enum class InternalActionId {
  LogLongException,
  ThrowPlainException,
  ThrowIntentException,
  ThrowOomError,
  ThrowSagaException,
  Log10Exceptions,
  TestNotifications,
  ThrowExceptionOnWorkspaceServer,
  ThrowIjOomAuto,
  ThrowIjOomManual,
  StressHighlighting,
  StressTyping,
  StressTypingWithRobot,
  PerformGarbageCollection,
  TestKeychain,
  OpenFleetConfiguration,
  AddDebugJavaAgentToFleetConfiguration,
  TriggerSegfault,
  CaptureScreenshot,
  CaptureSkpicture,
  EmulateDispatchersIoOverload,
  EmulateEDTOverload,
  ShowSampleProgress;

  /**
   * Renaming an entry changes its action's id.
   */
  val id: ActionId = ActionId(name)
}
