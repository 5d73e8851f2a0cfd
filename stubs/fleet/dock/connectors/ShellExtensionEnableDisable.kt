// Stand-in for the dock's Windows shell extension switch: what the dock puts on a coroutine context to turn it on or off.
package fleet.dock.connectors

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ShellExtensionEnableDisable(val value: suspend () -> Unit) : AbstractCoroutineContextElement(Key) {
  companion object Key : CoroutineContext.Key<ShellExtensionEnableDisable>
}
