// Stand-in for the dock's helpers on its local storage (fleet.dock.connectors.localStorage): strings kept across starts.
package fleet.dock.connectors.localStorage

import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey

/** The string kept under [key] in the global storage; "" where none is. */
fun LocalStorage.getString(key: LocalStorageKey): String = global.getString(key)

fun LocalStorage.putString(key: LocalStorageKey, value: String) = global.putString(key, value)
