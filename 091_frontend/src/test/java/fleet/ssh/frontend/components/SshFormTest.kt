/*
 * Renders SshNewConnection through ViewRecorder with a plug-in scope whose dock user home holds an
 * ssh config. It re-renders until the config's hosts appear, checks that Connect is disabled until
 * a host is picked, then picks alpha, connects and opens the extra fields. Last, it records
 * SshForm on its own with a port that is not a number, to check the field validation.
 */
package fleet.ssh.frontend.components

import androidx.compose.ui.Modifier
import elnovia.StateCell
import elnovia.ViewNode
import elnovia.ViewRecorder
import elnovia.ui.components.TextInputData
import elnovia.ui.components.TextInputModel
import fleet.dock.api.DockPaths
import fleet.dock.connectors.CommonDockPathKeys
import fleet.frontend.layout.WindowEntity
import fleet.frontend.localPluginScope
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.ssh.frontend.SshHostParams
import fleet.ssh.frontend.SshNewConnection
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class SshFormTest {
  private object Key : Plugin.Key<Unit>

  private fun model(text: String) = TextInputModel(StateCell(TextInputData(text))) {}

  @Test
  fun `the new connection form lists the config's hosts, connects to the one picked and marks a wrong port`(): Unit = runBlocking {
    val home = Files.createTempDirectory("ssh-home")
    Files.createDirectories(home.resolve(".ssh"))
    Files.writeString(home.resolve(".ssh/config"), "Host alpha\n  HostName a.example.com\nHost *.corp\n  User x\n")
    val pluginScope = PluginScope(Key, Dispatchers.Default + DockPaths(mapOf(CommonDockPathKeys.userHomePath to home.toString())))
    try {
      var connected: SshHostParams? = null
      // The same slots go to every record call, so state such as the picked host or the expanded
      // section carries over from one render to the next.
      val slots = ViewRecorder.Slots()
      val render = { ViewRecorder.record(slots, mapOf(localPluginScope to pluginScope, LocalWindowEntity to WindowEntity(-1))) { SshNewConnection(Modifier) { _, params -> connected = params } } }
      var tree: ViewNode = render()
      // Hosts load in the background, so the form is rendered again every 10 ms until alpha shows,
      // for at most 5 seconds.
      withTimeout(5000) { while (tree.find("alpha") == null) { delay(10); tree = render() } }
      // A null onClick means the button is disabled while no host is picked.
      assertNull(tree.find("Connect")!!.onClick, "no host yet: Connect is disabled")
      // The wildcard pattern *.corp is not offered as a host.
      assertNull(tree.find("*.corp"))

      tree.click("alpha")
      // Clicking changes state in the slots, so the form is rendered again before Connect is
      // clicked; connect then receives params with only host alpha set.
      render().click("Connect")
      assertEquals(SshHostParams("alpha"), connected)

      render().click("Show more")
      // After Show more, a fresh render shows the private key file field.
      assertNotNull(render().find("Private key file"))

      val form = ViewRecorder.record(locals = mapOf(localPluginScope to pluginScope)) {
        // With host "box" and port "abc", only the port is marked invalid, because "abc" is not a
        // number.
        SshForm(model("box"), model("abc"), model(""), model(""), model(""))
      }
      assertNotNull(form.find("Invalid port"))
      assertNull(form.find("Invalid host"))
    }
    finally {
      pluginScope.cancel()
    }
  }
}
