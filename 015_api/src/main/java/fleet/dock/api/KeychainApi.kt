package fleet.dock.api

import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * Keeps secrets by key for as long as the dock runs; nothing is written to disk. A key never set
 * reads as a successful null.
 */
class KeychainApi : AbstractCoroutineContextElement(KeychainApi) {
  private val passwords = ConcurrentHashMap<KeychainKey, String>()

  suspend fun getPassword(key: KeychainKey): Result<String?> = Result.success(passwords[key])

  suspend fun setPassword(key: KeychainKey, password: String) {
    passwords[key] = password
  }

  companion object : CoroutineContext.Key<KeychainApi> {
    /** The local dock's keychain. */
    val local: KeychainApi = KeychainApi()

    /** The keychain put on the context, else the local dock's. */
    suspend fun fromContext(): KeychainApi? = coroutineContext[KeychainApi] ?: local
  }
}
