/*
 * Runs tryToRecoverJbaUserFromStorage against a temporary local storage and a fresh KeychainApi.
 * With or without a stored token it returns null, creates no user and clears what was stored.
 */
package fleet.authentication

import fleet.dock.api.KeychainApi
import fleet.dock.api.LocalStorage
import fleet.dock.connectors.localStorage.putJson
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class JbaAuthenticationTest {
  private val keychain = KeychainApi()
  /**
   * A new temporary directory for each test instance keeps the stored user from leaking between
   * tests.
   */
  private val storage = LocalStorage(LocalStorage.Storage(Files.createTempDirectory("jba").resolve("local-storage.json")))
  private val data = SignedJbaUserData("Ann", "ann@example.org")

  /**
   * Puts both stores into the coroutine context for the code under test.
   */
  private fun <T> withStores(f: suspend () -> T): T = runBlocking { withContext(storage + keychain) { f() } }

  @Test
  fun `a stored user with a token makes no user, as sign-in accepts no token, and both are cleared`() = withStores {
    storage.global.putJson(LastSignedJbaUserStorageKey, data)
    // The token is keyed by the stored user's email.
    keychain.setPassword(JBATokenKey(data.email), "token")
    assertNull(tryToRecoverJbaUserFromStorage())
    assertTrue(JbaUser.all().isEmpty())
    // A cleared storage entry reads back as an empty string.
    assertEquals("", storage.global.getString(LastSignedJbaUserStorageKey.localStorageKey))
    // The keychain entry reads back as an empty password once cleared.
    assertEquals("", keychain.getPassword(JBATokenKey(data.email)).getOrNull())
  }

  @Test
  fun `a stored user without a token is removed from storage`() = withStores {
    storage.global.putJson(LastSignedJbaUserStorageKey, data)
    assertNull(tryToRecoverJbaUserFromStorage())
    assertEquals("", storage.global.getString(LastSignedJbaUserStorageKey.localStorageKey))
  }
}
