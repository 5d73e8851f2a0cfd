// Stand-in for the dock's JSON values in local storage (fleet.dock.connectors.localStorage).
package fleet.dock.connectors.localStorage

import fleet.dock.api.LocalStorage
import kotlinx.serialization.json.Json

/** Fails when nothing is stored under the key or the stored text does not decode. */
fun <T> LocalStorage.Storage.getJson(key: JsonKey<T>): Result<T> =
  runCatching { Json.decodeFromString(key.serializer, getString(key.localStorageKey)) }

fun <T> LocalStorage.Storage.getJsonOrNull(key: JsonKey<T>): T? = getJson(key).getOrNull()

fun <T> LocalStorage.Storage.putJson(key: JsonKey<T>, value: T) {
  putString(key.localStorageKey, Json.encodeToString(key.serializer, value))
}
