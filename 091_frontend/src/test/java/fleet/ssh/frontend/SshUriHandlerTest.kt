/*
 * Handles an ssh link whose path is user@host:port and checks that it records one supervised
 * launch with the SSH key and the parsed params. A link with no host throws and records nothing
 * more; the launch list is cleared at the end either way.
 */
package fleet.ssh.frontend

import fleet.dock.connectors.supervisedShipLaunches
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlinx.coroutines.runBlocking

class SshUriHandlerTest {
  @Test
  fun `an ssh link launches a supervised ship on its host, and a link without a host fails`(): Unit = runBlocking {
    try {
      sshUriHandler.handle("/alice@box:2222", emptyMap())
      val launch = supervisedShipLaunches.single()
      assertEquals(SshSupervisorKey, launch.key)
      // "/alice@box:2222" gives host box, port 2222 and user alice.
      assertEquals(SshHostParams("box", 2222, "alice"), launch.supervisorParameters.get(SshHostParams.serializer()))

      val failure = assertFailsWith<IllegalArgumentException> { sshUriHandler.handle("/alice@", emptyMap()) }
      assertEquals("No host specified in /alice@", failure.message)
      assertEquals(1, supervisedShipLaunches.size)
    }
    finally {
      supervisedShipLaunches.clear()
    }
  }
}
