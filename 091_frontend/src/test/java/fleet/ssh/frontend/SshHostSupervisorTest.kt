/*
 * Tests the SSH host supervisor against an Apache MINA SSH server started in the test on a free
 * port, which accepts only user tester with password secret. The supervise helper adds a
 * ShipHostEntity for the SSH supervisor with the given port, runs the supervisor under a dock
 * whose user home is a temp folder, expects it to throw SshConnectionFailed, and always deletes
 * the entity afterwards. While it runs, a background coroutine answers every pending
 * keyboard-interactive dialog with the password. The test checks the failure reason, that a prompt
 * appeared and which commands the server ran, then tries a port with no listener and checks the
 * refused reason.
 */
package fleet.ssh.frontend

import fleet.dock.api.DockPaths
import fleet.dock.connectors.CommonDockPathKeys
import fleet.frontend.layout.WindowEntity
import fleet.kernel.change
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.query
import fleet.frontend.layout.shownDialogs
import fleet.ssh.frontend.dialog.KeyboardInteractiveDialog
import fleet.ssh.frontend.dialog.KeyboardInteractiveDialogKey
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.SuperviseHostScope
import fleet.util.UID
import fleet.util.openmap.SerializedValue
import java.net.ServerSocket
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.apache.sshd.server.SshServer
import org.apache.sshd.server.auth.password.PasswordAuthenticator
import org.apache.sshd.server.command.CommandFactory
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider
import org.apache.sshd.server.shell.ProcessShellFactory

class SshHostSupervisorTest {
  private object Key : Plugin.Key<Unit>

  /**
   * Returns the failure rather than asserting on it, so each caller checks its own reason; the
   * finally block cancels the plugin scope and deletes the host and its instance whether or not
   * the call threw.
   */
  private suspend fun supervise(home: Path, port: Int): SshConnectionFailed {
    val hostId = UID.random()
    val params = SshHostParams("127.0.0.1", port, "tester")
    val host = change {
      ShipHostEntity.new {
        it[ShipHostEntity.supervisorKeyAttr] = SshSupervisorKey.id
        it[ShipHostEntity.hostIdAttr] = SerializedValue.fromDeserializedValue(hostId, UID.serializer())
        it[ShipHostEntity.hostParamsAttr] = SerializedValue.fromDeserializedValue(params, SshHostParams.serializer())
      }
    }
    val pluginScope = PluginScope(Key)
    try {
      // The user home the supervisor sees is the temp folder where the test wrote .ssh/config and
      // where known_hosts goes.
      return withContext(DockPaths(mapOf(CommonDockPathKeys.userHomePath to home.toString()))) {
        // Bounds the whole attempt at 60 seconds, so a hang ends in a timeout instead of a stuck
        // test.
        withTimeout(60_000) {
          assertFailsWith<SshConnectionFailed> {
            with(SshHostSupervisor(pluginScope)) { SuperviseHostScope().supervise(hostId, query { params }) { error("no workspace here") } }
          }
        }
      }
    }
    finally {
      pluginScope.cancel()
      // The instance is deleted first, through a null-safe call because the supervisor may never
      // have created one.
      change { host.instance?.delete(); host.delete() }
    }
  }

  @Test
  fun `supervising a host asks for the password, runs the remote setup until the launcher is needed, and reports a refused connection`(): Unit = runBlocking {
    val home = Files.createTempDirectory("ssh-home")
    Files.createDirectories(home.resolve(".ssh"))
    // Known hosts go to a file in the temp folder, and with IdentitiesOnly and no agent there is
    // no key to offer, so login falls back to the keyboard-interactive password prompt.
    Files.writeString(home.resolve(".ssh/config"), "Host 127.0.0.1\n  UserKnownHostsFile ${home.resolve("known_hosts")}\n  IdentitiesOnly yes\n  IdentityAgent none\n")
    val commands = CopyOnWriteArrayList<String>()
    val server = SshServer.setUpDefaultServer().apply {
      // Port 0 lets the OS pick a free port, which is read back later as server.port.
      port = 0
      keyPairProvider = SimpleGeneratorHostKeyProvider(home.resolve("host.key"))
      passwordAuthenticator = PasswordAuthenticator { user, password, _ -> user == "tester" && password == "secret" }
      // Each exec request is recorded and then run locally through /bin/sh -c, so the remote setup
      // really runs and its commands can be checked.
      commandFactory = CommandFactory { channel, command -> commands.add(command); ProcessShellFactory(command, "/bin/sh", "-c", command).createShell(channel) }
      start()
    }
    val window = change { WindowEntity.new {} }
    val asked = CopyOnWriteArrayList<List<String>>()
    val answering = launch {
      while (isActive) {
        // Every 20 ms, each dialog still waiting is recorded with its prompts and completed with
        // "secret", the password the authenticator accepts.
        KeyboardInteractiveDialog.all().filter { it.deferred.isActive }.forEach { asked.add(it.prompts); it.deferred.complete(listOf("secret")) }
        delay(20)
      }
    }
    try {
      val failure = supervise(home, server.port)
      // Authentication and the remote setup succeed; the run stops only where no launcher matches
      // the platform the host reported.
      assertTrue(failure.reason.startsWith("No launcher for Platform(os="), failure.reason)
      assertTrue(asked.isNotEmpty())
      assertTrue(commands.any { "uname -s -m" in it }, "$commands")
      assertTrue(commands.any { "XDG_CACHE_HOME" in it }, "$commands")

      // Binds to a free port and closes it at once, leaving a port with nothing listening.
      val freePort = ServerSocket(0).use { it.localPort }
      val refused = supervise(home, freePort)
      assertTrue("Connection refused" in refused.reason, refused.reason)
    }
    finally {
      // The answering loop is cancelled before the server stops, and dialogs left over from either
      // run are deleted with the window.
      answering.cancel()
      server.stop(true)
      change {
        shownDialogs(KeyboardInteractiveDialogKey).forEach { it.delete() }
        KeyboardInteractiveDialog.all().forEach { it.delete() }
        window.delete()
      }
    }
  }
}
