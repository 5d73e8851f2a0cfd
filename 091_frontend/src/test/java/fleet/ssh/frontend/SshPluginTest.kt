/*
 * Two tests of SshPlugin. The first loads the plug-in into a PluginHost, checks its contributions
 * as "kind name" strings, then performs ConnectToSSH and records the form it shows to find its
 * controls. The second loads the plug-in by hand in a scope whose dock user home holds an ssh
 * config, performs ConnectToSSH as a user, and checks that the text shown lists the concrete hosts
 * and leaves out the wildcard one. Both tests delete their window and undo what they showed or
 * registered.
 */
package fleet.ssh.frontend

import com.jetbrains.rhizomedb.DB
import elnovia.model.ActionContext
import elnovia.model.FleetActionIds
import elnovia.model.performAction
import fleet.dock.api.DockPaths
import fleet.dock.connectors.CommonDockPathKeys
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.shownViews
import fleet.frontend.performAsUser
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.change
import fleet.kernel.plugins.ContributionRegistry
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.PluginScope
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertTrue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking

class SshPluginTest {
  @Test
  fun `the plug-in contributes the SSH connector, dialogs, link handler and action, which opens the SSH form`(): Unit = runBlocking {
    val host = PluginHost()
    val window = change { WindowEntity.new {} }
    try {
      // Each contribution is flattened to "kind name", so one membership check covers both parts.
      val contributions = host.load(SshPlugin()).contributionScope.contributions.map { "${it.kind} ${it.name}" }
      for (expected in listOf("notificationCategory ssh", "shipHostSupervisor fleet.ssh.supervisor", "shipHostConnector SSH",
                              "uriHandler fleet.ssh", "action ConnectToSSH", "openWorkspaceMenuItem SSH…",
                              "reportedActions ConnectToSSH, ssh.connect")) {
        assertTrue(expected in contributions, "$expected in $contributions")
      }
      // Exactly two contributions have a kind of dialog and a name starting with "ssh.".
      assertEquals(2, contributions.count { it.startsWith("dialog ssh.") }, "$contributions")

      val before = shownViews.size
      assertTrue(performAction(ActionContext(), FleetActionIds.ConnectToSSH.id))
      // Only views shown after the size snapshot are searched, and exactly one of them must have
      // the SSH form type id.
      val form = shownViews.drop(before).single { it.typeId == "newConnection.SSH" }
      // The form reads the plug-in scope and the window from locals, so both are given to the
      // recorder.
      val tree = elnovia.ViewRecorder.record(locals = mapOf(fleet.frontend.localPluginScope to host.plugins.single().pluginScope, LocalWindowEntity to window)) {
        form.renderer.content(this)
      }
      for (label in listOf("Host", "Port", "Show more", "Connect")) assertNotNull(tree.find(label), tree.printTree())
      // Removes the form so it does not stay in the shown views after the test.
      shownViews.remove(form)
    }
    finally {
      host.stop()
      change { window.delete() }
    }
  }

  @Test
  fun `ConnectToSSH performed as a user lists the hosts of the user's ssh config once they have loaded`(): Unit = runBlocking {
    val home = Files.createTempDirectory("ssh-home")
    Files.createDirectories(home.resolve(".ssh"))
    // Three Host entries: alpha, beta, and the pattern *.corp, which names no single host.
    Files.writeString(home.resolve(".ssh/config"), "Host alpha\n  HostName a.example.com\nHost beta\nHost *.corp\n  User x\n")
    // Loaded as the host loads it, in a scope on a dock whose user home is that folder.
    val plugin = SshPlugin()
    val pluginScope = PluginScope(plugin.key, Dispatchers.Default + DockPaths(mapOf(CommonDockPathKeys.userHomePath to home.toString())))
    // The contribution scope is kept so the finally block can remove exactly these contributions
    // from the registry.
    val contributionScope = ContributionScope(pluginScope).also { DB.current.change(it) { with(plugin) { it.load(pluginScope) } } }
    val window = change { WindowEntity.new {} }
    // A copy of the shown views, restored at the end by keeping only these.
    val viewsBefore = shownViews.toList()
    try {
      val shown = PluginHost().performAsUser(window, FleetActionIds.ConnectToSSH.id.id, emptyList())
      // The listing counts 2 items, alpha and beta, so the pattern entry adds nothing to it.
      for (listed in listOf("List \"2 items\"", "Host \"alpha\"", "Host \"beta\"")) assertContains(shown, listed)
      assertFalse("*.corp" in shown, shown)
    }
    finally {
      pluginScope.cancel()
      ContributionRegistry.remove(contributionScope.contributions)
      shownViews.retainAll(viewsBefore)
      change { window.delete() }
    }
  }
}
