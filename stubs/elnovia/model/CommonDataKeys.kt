// Stand-in for the host UI toolkit's actions: keys every context may carry.
package elnovia.model

import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.WindowManager

object CommonDataKeys {
  /** Actions that the context itself offers, beside the contributed ones. */
  val contextActions = UniqueDataKey<Action>("contextActions")

  /** Present when the action is invoked from a menu. */
  val invokedFromMenu = UniqueDataKey<Boolean>("invokedFromMenu")

  val fileManagerActionDataKey = UniqueDataKey<FileManager>("fileManager")

  val windowManagerActionDataKey = UniqueDataKey<WindowManager>("windowManager")

  /** The owner of the part of the view that the action is invoked in. */
  val actionOwner = UniqueDataKey<ActionOwnerId>("actionOwner")

  /** What started the action (the mouse, the keyboard ...). */
  val initiator = UniqueDataKey<elnovia.ui.core.Initiator>("initiator")

  /** The text the user typed for the action. */
  val typedText = UniqueDataKey<String>("typedText")

  /** The focus targets that Focus Next / Focus Previous move between, in order; present where the view offers them. */
  val traversableFocusTargets = UniqueDataKey<List<androidx.compose.ui.focus.FocusRequester>>("traversableFocusTargets")
}
