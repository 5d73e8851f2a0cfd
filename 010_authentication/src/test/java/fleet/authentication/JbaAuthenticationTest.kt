package fleet.authentication

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import fleet.common.license.FleetLicenseKind
import fleet.dock.api.KeychainApi
import fleet.dock.api.LocalStorage
import fleet.dock.connectors.localStorage.putJson
import fleet.kernel.change
import java.nio.file.Files
import java.util.Base64
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class JbaAuthenticationTest {
  private val keychain = KeychainApi()
  private val storage = LocalStorage(LocalStorage.Storage(Files.createTempDirectory("jba").resolve("local-storage.json")))
  private val data = SignedJbaUserData("Ann", "ann@example.org")

  /** An id token of user u1 (its signature is not checked). */
  private val idToken = listOf("""{"alg":"none"}""", """{"sub":"u1","email":"ann@example.org","name":"Ann"}""")
    .joinToString(".", postfix = ".sig") { Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray()) }

  private fun <T> withStores(f: suspend () -> T): T = runBlocking { withContext(storage + keychain) { f() } }

  @Test
  fun `a stored user with a token is recovered, without licences`() = withStores {
    storage.global.putJson(LastSignedJbaUserStorageKey, data)
    keychain.setPassword(JBATokenKey(data.email), idToken)
    val user = assertNotNull(tryToRecoverJbaUserFromStorage())
    try {
      assertEquals(listOf("Ann", "ann@example.org", "u1", idToken), listOf(user.name, user.email, user.userId, user.jwtToken))
      assertTrue(user.licenses.isEmpty())
    }
    finally {
      change { user.delete() }
    }
  }

  @Test
  fun `a stored user without a token is removed from storage`() = withStores {
    storage.global.putJson(LastSignedJbaUserStorageKey, data)
    assertNull(tryToRecoverJbaUserFromStorage())
    assertEquals("", storage.global.getString(LastSignedJbaUserStorageKey.localStorageKey))
  }

  @Test
  fun `an unreadable token is cleared with the stored user`() = withStores {
    storage.global.putJson(LastSignedJbaUserStorageKey, data)
    keychain.setPassword(JBATokenKey(data.email), "not a token")
    assertNull(tryToRecoverJbaUserFromStorage())
    assertEquals("", storage.global.getString(LastSignedJbaUserStorageKey.localStorageKey))
    assertEquals("", keychain.getPassword(JBATokenKey(data.email)).getOrNull())
  }

  @Test
  fun `a trial request is refused with an error`() = runBlocking {
    val user = change { JbaUser("Ann", "ann@example.org", "u1", idToken, emptySet(), 0) }
    try {
      assertIs<TrialLicenseRequestResult.Error.Other>(obtainTrialLicenses(user, FleetLicenseKind.JetBrainsAiPro))
      assertTrue(user.licenses.isEmpty())
    }
    finally {
      change { user.delete() }
    }
  }
}
