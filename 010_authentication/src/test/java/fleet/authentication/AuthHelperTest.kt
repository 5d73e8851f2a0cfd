/*
 * Tests AuthHelper.getPassword with no window. It answers from the keychain once and then kills
 * the process. The trailing lambda throws, so any use of it fails the test.
 */
package fleet.authentication

import fleet.api.ProcessCommand
import fleet.dock.api.KeychainApi
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class AuthHelperTest {
  @Test
  fun `with no window the stored password is sent once, then the process is killed`() = runBlocking {
    val keychain = KeychainApi()
    val key = SshPassphraseKey("/home/ann/.ssh/id_ed25519")
    keychain.setPassword(key, "secret")
    // Room for two items, so a second password would be sent without suspending and would show up
    // below.
    val input = Channel<String>(2)
    val control = Channel<ProcessCommand>(2)
    val helper = AuthHelper()
    withContext(keychain) {
      // Two calls on one helper: the first sends the stored password and the second sends the
      // kill.
      repeat(2) { helper.getPassword(key, input, control, window = null) { error("no dialog without a window") } }
    }
    assertEquals("secret", input.tryReceive().getOrNull())
    // Only one password was sent over both calls.
    assertNull(input.tryReceive().getOrNull())
    assertEquals(ProcessCommand.Kill, control.tryReceive().getOrNull())
  }

  @Test
  fun `with no window and nothing stored the process is killed`() = runBlocking {
    val input = Channel<String>(1)
    val control = Channel<ProcessCommand>(1)
    withContext(KeychainApi()) {
      // Nothing is stored for this key, so the kill is the only thing sent.
      AuthHelper().getPassword(SshPasswordKey("ann@host"), input, control, window = null) { error("no dialog without a window") }
    }
    assertNull(input.tryReceive().getOrNull())
    assertEquals(ProcessCommand.Kill, control.tryReceive().getOrNull())
  }
}
