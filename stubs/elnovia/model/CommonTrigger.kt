// Stand-in for the host UI toolkit's actions: the triggers of the host's own commands, that actions may answer.
package elnovia.model

enum class CommonTrigger : Trigger {
  ResizeWindow,
  ShowResizeWindowDialog,
  ShowInFileManager,
  ConfirmDialog,
  Cancel,
  FindUsages,
  GoToSuper,
  GoToImplementations,
  ArrowLeft,
  ArrowRight,
  Confirm,
  Copy,
  Tab,
  QuickFixes,
  GotoPrevHistoryItem,
  FocusNext,
  FocusPrev,
  SetCaret,
  ;

  /** The trigger's id, its name in kebab case (e.g. "show-in-file-manager"). */
  val id: String get() = name.replace(Regex("(?<=[a-z])(?=[A-Z])"), "-").lowercase()
}
