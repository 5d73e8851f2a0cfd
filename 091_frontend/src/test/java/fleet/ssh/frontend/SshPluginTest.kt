package fleet.ssh.frontend

import elnovia.model.ActionContext
import elnovia.model.FleetActionIds
import elnovia.model.performAction
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.shownViews
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

class SshPluginTest {
  @Test
  fun `the plug-in contributes the SSH connector, dialogs, link handler and action, which opens the SSH form`(): Unit = runBlocking {
    val host = PluginHost()
    val window = change { WindowEntity.new {} }
    try {
      val contributions = host.load(SshPlugin()).contributionScope.contributions.map { "${it.kind} ${it.name}" }
      for (expected in listOf("notificationCategory ssh", "shipHostSupervisor fleet.ssh.supervisor", "shipHostConnector SSH",
                              "uriHandler fleet.ssh", "action ConnectToSSH", "openWorkspaceMenuItem SSH…",
                              "reportedActions ConnectToSSH, ssh.connect")) {
        assertTrue(expected in contributions, "$expected in $contributions")
      }
      assertEquals(2, contributions.count { it.startsWith("dialog ssh.") }, "$contributions")

      val before = shownViews.size
      assertTrue(performAction(ActionContext(), FleetActionIds.ConnectToSSH.id))
      val form = shownViews.drop(before).single { it.typeId == "newConnection.SSH" }
      val tree = elnovia.ViewRecorder.record(locals = mapOf(fleet.frontend.localPluginScope to host.plugins.single().pluginScope, LocalWindowEntity to window)) {
        form.renderer.content(this)
      }
      for (label in listOf("Host", "Port", "Show more", "Connect")) assertNotNull(tree.find(label), tree.printTree())
      shownViews.remove(form)
    }
    finally {
      host.stop()
      change { window.delete() }
    }
  }
}
