/*
 * Main dispatcher that queues every block through the inherited InvokeLater dispatch; it only adds
 * a name.
 */
package elnovia.windowManagement.api

class UiDispatcher(windowManager: WindowManager) : UiDispatcherBase(windowManager) {
  override fun toString(): String = "Dispatchers.Main[${windowManager::class.simpleName}]"
}
