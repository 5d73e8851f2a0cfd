/*
 * Creates two DAP terminal requests, one with no user and one owned by a second user, then loads
 * DapPlugin and runs the host until idle. It checks that the request without a user is assigned to
 * the current user and launched, with the echo output stored on its launch step. The other user's
 * request keeps its owner and gets no launch.
 */
package fleet.plugins.dap.frontend

import com.jetbrains.rhizomedb.get
import fleet.common.run.api.v2.LaunchStepEntity
import fleet.common.user.UserEntity
import fleet.frontend.localFileAddress
import fleet.frontend.user.currentUserOrNull
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.runUntilIdle
import fleet.plugins.dap.common.impl.DapTerminalRequestEntity
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class DapPluginTest {
  @Test
  fun `the frontend's user claims a terminal request and launches it as a command line, another user's stays unclaimed`() = runBlocking {
    val host = PluginHost()
    val dir = localFileAddress(Files.createTempDirectory("dap").toFile())
    val created = mutableListOf<com.jetbrains.rhizomedb.Entity>()
    try {
      // Reuses the current user if there is one. Only entities the test itself creates go into
      // created, which the finally block deletes.
      val me = currentUserOrNull() ?: change { new(UserEntity) }.also { created.add(it) }
      val other = change { new(UserEntity) }.also { created.add(it) }
      suspend fun request(user: UserEntity?) = change {
        new(DapTerminalRequestEntity) {
          it[DapTerminalRequestEntity.titleAttr] = "echo"
          it[DapTerminalRequestEntity.commandPartsAttr] = listOf("echo", "hi")
          it[DapTerminalRequestEntity.contextDirAttr] = dir
          it[DapTerminalRequestEntity.userEntityAttr] = user
        }
      }
      val mine = request(null).also { created.add(it) }
      val others = request(other).also { created.add(it) }
      // Loading inside runUntilIdle lets the plugin handle the requests that already exist before
      // the assertions run.
      host.runUntilIdle { host.load(DapPlugin()) }

      assertEquals(me, mine.userEntity)
      val launch = mine.launchEntity!!
      val step = LaunchStepEntity.all().single { it.launchEntity == launch }
      assertEquals("hi\n", step[LaunchStepEntity.outputAttr].toString())
      assertEquals(other, others.userEntity)
      assertNull(others.launchEntity)
      created.add(step)
      created.add(launch)
    }
    finally {
      host.stop()
      change { created.forEach { delete(it) } }
    }
  }
}
