// Stand-in for the dock's typed local storage key (fleet.dock.connectors.localStorage.JsonKey).
package fleet.dock.connectors.localStorage

import fleet.dock.api.LocalStorageKey
import kotlinx.serialization.KSerializer

class JsonKey<T>(val localStorageKey: LocalStorageKey, val serializer: KSerializer<T>)
