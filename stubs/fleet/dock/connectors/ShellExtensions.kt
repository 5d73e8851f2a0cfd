// Stand-in for the dock's Windows shell extension switch: the key it is found under.
package fleet.dock.connectors

import kotlin.coroutines.CoroutineContext

val shellExtensionEnableDisable: CoroutineContext.Key<ShellExtensionEnableDisable> = ShellExtensionEnableDisable.Key
