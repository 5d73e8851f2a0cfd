/*
 * Tests DevkitPlugin through a PluginHost. Most tests load the plugin, run an action or open a
 * view, check the entities, file or rendered tree that result, then stop and delete the host.
 * Actions are found in ContributionRegistry by their entry name. They run through perform, which
 * builds them in internal mode and calls their callback directly, so runUntilIdle or a job join is
 * what waits for the work they launch.
 */
package fleet.plugins.devkit.frontend

import elnovia.model.Action
import elnovia.model.ActionBuilder
import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.model.PerformScope
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.Size
import fleet.dock.api.DockPaths
import fleet.dock.connectors.DockPathKeys
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.WindowEntity
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.navigation.navigate
import fleet.frontend.layout.ShowOpts
import fleet.kernel.change
import fleet.kernel.plugins.ContributionRegistry
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.runUntilIdle
import fleet.navigation.common.api.ViewTypeId
import fleet.plugins.devkit.frontend.healthcheck.HealthCheckTabEntity
import fleet.util.UID
import java.nio.file.Files
import fleet.api.DiagnosticsApi
import fleet.common.topology.ClientConnectionEntity
import fleet.common.topology.ContractIndexEntry
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.TopologyEndpointEntity
import fleet.plugins.misc.protocol.workspace.RosettaApi
import fleet.frontend.localFileAddress
import fleet.frontend.navigation.openFile
import fleet.frontend.navigation.shownViews
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking

class DevkitPluginTest {
  /**
   * If several registrations share the name, last takes the newest one. No match throws
   * NoSuchElementException, and the cast fails if the value is no Action.
   */
  private fun action(id: InternalActionId): Action = ContributionRegistry.all("action").last { it.name == id.name }.value as Action

  /** Performs [action] as the user would in internal mode, its work running in [scope]. */
  private fun perform(action: Action, context: ActionContext, scope: CoroutineScope) {
    // The internal-mode key is put into the context before the body is applied, so the builder
    // sees it when it works out availability.
    val builder = ActionBuilder(context.put(FleetDataKeys.internalMode, Unit)).apply(action.body)
    assertTrue(builder.available, "${action.id} is not available in internal mode")
    // A missing callback fails here through !!. The callback gets a PerformScope built on the same
    // context and the given scope.
    PerformScope(context, scope).(builder.callback!!)()
  }

  @Test
  fun `the plug-in contributes the internal and profiling actions, its views, the database viewers, the profiling dialog and worker, and the resize-window provider`() {
    val host = PluginHost().apply { load(DevkitPlugin()) }
    // single fails unless this host holds exactly one plugin. Each contribution is turned into a
    // "kind: name" string so lists compare as text.
    val contributions = host.plugins.single().contributionScope.contributions.map { "${it.kind}: ${it.name}" }
    val profiling = listOf("TriggerProfiling", "DiagSnapshots", "CaptureMemSnapshot", "ProfileStartup")
    // Every InternalActionId entry in declared order, then the four profiling actions, so adding
    // an entry changes this expectation too.
    assertEquals((InternalActionId.entries.map { it.name } + profiling).map { "action: $it" }, contributions.filter { it.startsWith("action") })
    // Entity contributions are filtered out, so entity types may change freely. Every other
    // non-action contribution must match this list in order.
    assertEquals(listOf("viewType: test-ui-tree", "viewType: edit-log-history", "viewType: navigation-history",
                        "viewType: frontendDbViewer", "viewType: workspaceDbViewer", "viewType: health-check", "notificationCategory: profiling",
                        "dialog: self-profiling-dialog", "worker: Profiling Finisher", "gotoProvider: resize-window"),
                 contributions.filter { !it.startsWith("action") && !it.startsWith("entity") })
    host.stopAndDelete()
  }

  @Test
  fun `TestNotifications shows the demo notifications in the order of their numbers`() = runBlocking {
    val host = PluginHost().apply { load(DevkitPlugin()) }
    // A fresh window is put into the action's context under FleetDataKeys.window.
    val window = change { new(WindowEntity) }
    // Notifications that exist already are remembered. Subtracting them later keeps all()'s order
    // and leaves only those this action made.
    val before = NotificationEntity.all()
    host.runUntilIdle { perform(action(InternalActionId.TestNotifications), ActionContext().put(FleetDataKeys.window, window), CoroutineScope(Dispatchers.Default)) }
    val shown = NotificationEntity.all() - before.toSet()
    // The exception notification is titled by the exception; its message carries the number.
    assertEquals("IllegalStateException: LogMessage", shown.first().title)
    assertTrue(shown.first().text!!.startsWith("(1) Lorem ipsum"))
    // After the first, each title starts with its number: 6, 7, 8, 10, 11, 12. With seven
    // notifications in all, no titles (2) to (5) or (9) are among them.
    assertEquals(listOf("(6)", "(7)", "(8)", "(10)", "(11)", "(12)"), shown.drop(1).map { it.title.substringBefore(' ') })
    assertEquals("(6) Notification with Primary button", shown[1].title)
    // The last notification has the single button Delete and the links Update and Action 3 to
    // Action 6. The next test presses that button.
    assertEquals(listOf("Delete", "Update", "Action 3", "Action 4", "Action 5", "Action 6"), (listOf(shown.last().buttons.single().title) + shown.last().links.map { it.title }))
    host.stopAndDelete()
  }

  @Test
  fun `a notification deleted by its Delete button names its type and id when its title is read`() = runBlocking {
    val host = PluginHost().apply { load(DevkitPlugin()) }
    val window = change { new(WindowEntity) }
    val before = NotificationEntity.all()
    host.runUntilIdle { perform(action(InternalActionId.TestNotifications), ActionContext().put(FleetDataKeys.window, window), CoroutineScope(Dispatchers.Default)) }
    // The last new notification is the one with the Delete button.
    val notification = (NotificationEntity.all() - before.toSet()).last()
    // The button's handler is invoked as a click would invoke it. runUntilIdle waits for the
    // deletion change that the handler launches.
    host.runUntilIdle { notification.buttons.single().handler(HandlerScope(), notification) }
    // Reading an attribute of a deleted entity throws IllegalStateException. The check covers the
    // whole message, which includes the entity's eid.
    assertEquals("NotificationEntity ${notification.eid} is deleted", assertFailsWith<IllegalStateException> { notification.title }.message)
    host.stopAndDelete()
  }

  @Test
  fun `AddDebugJavaAgentToFleetConfiguration appends three java options to the config file the dock names`() = runBlocking {
    val host = PluginHost().apply { load(DevkitPlugin()) }
    // The temporary config starts with one java-options line, which must still be first
    // afterwards.
    val cfg = Files.createTempFile("fleet", ".cfg").also { Files.writeString(it, "java-options=-Xmx2g\n") }
    // DockPaths in the scope's context points the action at the temporary file. The SupervisorJob
    // gives the scope a job whose children can be joined below.
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + DockPaths(mapOf(DockPathKeys.fleetCfgPath to cfg)))
    perform(action(InternalActionId.AddDebugJavaAgentToFleetConfiguration), ActionContext(), scope)
    // Only the direct children of the scope's job are joined. The file is read once they have
    // finished.
    scope.coroutineContext.job.children.forEach { it.join() }
    val lines = Files.readAllLines(cfg)
    assertEquals("java-options=-Xmx2g", lines.first())
    assertEquals(listOf("java-options=-Dfleet.backend.debug=true", "java-options=-Dfleet.backend.debug.suspend=y"), lines.subList(1, 3))
    // The debug port is not fixed, so only its digits are matched. address=* lets the agent listen
    // on any interface.
    assertTrue(lines[3].matches(Regex("java-options=-agentlib:jdwp=transport=dt_socket,server=y,suspend=n,address=\\*:\\d+")), lines[3])
    host.stopAndDelete()
  }

  @Test
  fun `resize-window resizes to a width and a height and refuses any other query`() {
    // Collects each size that the registered ResizeWindow action receives.
    val resized = mutableListOf<Size?>()
    // The test action is registered with the ResizeWindow trigger and requires NewSizeKey. Its
    // callback records the size that confirm supplies.
    ContributionRegistry.add("action", "resize", Action(elnovia.model.ActionId("resize"), "Resize", {
      val size = required(NewSizeKey)
      callback { resized.add(getValue(size)) }
    }, setOf(CommonTrigger.ResizeWindow)))
    val provider = ResizeWindowGotoProvider(Size(800f, 600f))
    // The initial query is the current width and height, separated by a space and without
    // decimals: 800f shows as 800.
    assertEquals("800 600", provider.initialQuery)
    assertEquals("Resized", provider.confirm(ActionContext(), "1280 720").getOrThrow())
    assertEquals(listOf<Size?>(Size(1280f, 720f)), resized)
    // A query with x as the separator is not parsed as a size. confirm still succeeds, but only
    // with this message, and the action does not run a second time.
    assertEquals("Incorrect size", provider.confirm(ActionContext(), "1280x720").getOrThrow())
    assertEquals(1, resized.size)
  }

  @Test
  fun `edit-log-history tells when no editor is selected`() = runBlocking {
    val host = PluginHost().apply { load(DevkitPlugin()) }
    // !! fails the test if navigate shows no view.
    val view = host.runUntilIdle { navigate(ViewTypeId<Unit>("edit-log-history"), Unit, ShowOpts()) }!!
    // printTree writes each component as its kind followed by quoted text, and the assertions
    // match these as substrings.
    assertContains(view.render().printTree(), "Text \"No editor selected\"")

    // A file opened in an editor: its edit log and the user's undo log are shown in two tabs.
    val file = Files.createTempFile("main", ".kt").toFile().apply { writeText("fun main() {}") }
    val opened = openFile(localFileAddress(file))!!
    val tabs = view.render().printTree()
    // The opened view is removed before the assertions, so it does not stay shown if one of them
    // fails.
    shownViews.remove(opened)
    assertContains(tabs, "Tab \"Edit Log\"")
    assertContains(tabs, "Tab \"Undo Log\"")
    // A file that has not been edited has an empty edit log.
    assertContains(tabs, "Text \"Edit log is empty\"")
    host.stopAndDelete()
  }

  @Test
  fun `health-check shows the workspace over the topology's clients, providers and contracts`() = runBlocking {
    val host = PluginHost().apply { load(DevkitPlugin()) }
    val client = change {
      new(ClientConnectionEntity) {
        it[ClientConnectionEntity.routeAttr] = UID("route-1")
        it[ClientConnectionEntity.presentableNameAttr] = "Remote frontend"
      }
    }
    val view = host.runUntilIdle { navigate(ViewTypeId<Unit>("health-check"), Unit, ShowOpts()) }!!
    // Only the TreeItem labels are taken from the printed tree, in the order they were rendered.
    val items = Regex("TreeItem \"([^\"]*)\"").findAll(view.render().printTree()).map { it.groupValues[1] }.toList()
    // The clients node shows expanded, a client under its name and route; nothing is selected yet.
    assertEquals(listOf("clients", "Remote frontend (route-1)", "providers", "contracts", "documents"), items)
    // With nothing selected, the detail pane shows this prompt.
    assertContains(view.render().printTree(), "Text \"Select service to see details\"")
    // The client and every health-check tab are deleted in one change, so they do not carry over
    // into later tests.
    change {
      client.delete()
      HealthCheckTabEntity.all().forEach { it.delete() }
    }
    host.stopAndDelete()
  }

  @Test
  fun `a provider's details list the contracts it satisfies, then those it misses with the APIs it lacks`() = runBlocking {
    val host = PluginHost().apply { load(DevkitPlugin()) }
    val created = change {
      listOf(
        new(ServiceProviderEntity) {
          it[ServiceProviderEntity.providerIdAttr] = "test-backend"
          // The provider offers only DiagnosticsApi, backed by an empty implementation.
          it[ServiceProviderEntity.apisAttr] = mapOf(DiagnosticsApi to (object : DiagnosticsApi {} to Unit))
        },
        new(ContractIndexEntry) { it[ContractIndexEntry.contractAttr] = ContractIndexEntry.Contract("Diagnostics", listOf(DiagnosticsApi), emptyList()) },
        new(ContractIndexEntry) { it[ContractIndexEntry.contractAttr] = ContractIndexEntry.Contract("Rosetta", listOf(DiagnosticsApi, RosettaApi), emptyList()) },
      )
    }
    // The provider is served by this process's endpoint, which the topology makes on first use.
    (created.first() as ServiceProviderEntity).endpoint
    val view = host.runUntilIdle { navigate(ViewTypeId<Unit>("health-check"), Unit, ShowOpts()) }!!
    // The provider is reached by clicking local and then test-backend in the tree. Each click
    // renders the view anew.
    view.render().click("local")
    view.render().click("test-backend")
    // Only the text after Detail is searched, so tree labels with the same names do not count.
    val details = view.render().printTree().substringAfter("Detail")
    assertContains(details, "Text \"Satisfied contracts\"")
    // Splitting at the second heading separates the satisfied contracts from the partial ones.
    // Diagnostics needs only DiagnosticsApi, so it is met. Rosetta also needs RosettaApi, which is
    // listed by its qualified name as lacking.
    val (satisfied, partially) = details.split("Text \"Partially satisfied contracts\"")
    assertContains(satisfied, "Link \"Diagnostics\"")
    assertContains(partially, "Link \"Rosetta\"")
    assertContains(partially, "Text \"fleet.plugins.misc.protocol.workspace.RosettaApi\"")
    // The topology endpoint that was made on first use and the health-check tabs are deleted along
    // with the created entities.
    change {
      (created + TopologyEndpointEntity.all() + HealthCheckTabEntity.all()).forEach { it.delete() }
    }
    host.stopAndDelete()
  }
}
