/*
 * Tests the run-destination frontend plug-in inside a PluginHost: it covers error notifications,
 * the multi-device dialog, install requests and the choose-device-and-run action. Each test runs
 * through withPlugin, which hands it the host and a list for recording every entity it makes.
 * Afterwards the host is stopped and the recorded entities are deleted. Any
 * TaskTypeRunDestinationsEntity of this test's type is deleted as well, since selecting
 * destinations creates those without the test tracking them. The plug-in reacts asynchronously, so
 * tests wrap the triggering step in host.runUntilIdle before asserting on its results.
 */
package fleet.plugins.runDestination.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.get
import elnovia.ViewRecorder
import fleet.api.ProjectRootId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskConfigEntity
import fleet.frontend.DialogRenderer
import fleet.frontend.localFileAddress
import fleet.frontend.localPluginScope
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.performAsUser
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.plugins.runUntilIdle
import fleet.kernel.shared
import fleet.plugins.runDestination.common.AvailableRunDestinationsEntity
import fleet.plugins.runDestination.common.RunDestinationInstallRequestEntity
import fleet.plugins.runDestination.common.SharedRunDestinationNotificationPayloadEntity
import fleet.plugins.runDestination.common.TaskTypeRunDestinationsEntity
import fleet.plugins.runDestination.common.api.findRunConfigDestinations
import fleet.plugins.runDestination.common.api.selectDestination
import fleet.plugins.runDestination.protocol.RunDestination
import fleet.plugins.runDestination.protocol.RunDestinationContext
import fleet.protocol.run.TaskDescriptor
import fleet.protocol.run.TaskType
import fleet.util.UID
import java.io.File
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

class RunDestinationPluginTest {
  /**
   * Every config here gets this task type, and cleanup finds the per-type destination records by
   * it.
   */
  private val type = TaskType("test.runDestination.frontend")

  /**
   * The finally block runs even when an assertion fails, so a failing test still stops the host
   * and leaves no entities behind.
   */
  private suspend fun withPlugin(test: suspend (PluginHost, MutableList<Entity>) -> Unit) {
    val host = PluginHost().apply { load(RunDestinationPlugin()) }
    val created = mutableListOf<Entity>()
    try {
      test(host, created)
    }
    finally {
      host.stop()
      // The exists filter skips entities already removed during the test, such as a closed
      // dialog's, so each remaining entity is deleted once in a single change.
      change { (created + TaskTypeRunDestinationsEntity.all().filter { it.type == type }).filter { it.exists() }.forEach { it.delete() } }
    }
  }

  /**
   * The directory name keeps each test's config file address apart. A document-based config has no
   * project root, which the install test relies on for its "outside" case.
   */
  private suspend fun documentConfig(created: MutableList<Entity>, dir: String) = change {
    new(DocumentBasedRunConfigEntity) {
      it[RunConfigEntity.typeAttr] = type
      it[DocumentBasedRunConfigEntity.fileAddressAttr] = localFileAddress(File("/tmp/$dir/.fleet/run.json"))
    }
  }.also { created.add(it) }

  @Test
  fun `an error payload is shown as a notification in the Run Destination category`() = runBlocking {
    withPlugin { host, created ->
      val category = host.plugins.single().contributionScope.contributions.single { it.kind == "notificationCategory" }.value as NotificationCategory
      assertEquals("run-destination" to "Run Destination", category.id.id to category.title)
      // The payload is created inside runUntilIdle so the plug-in has turned it into a
      // NotificationEntity before the query below.
      host.runUntilIdle {
        created += change {
          shared {
            SharedRunDestinationNotificationPayloadEntity.new {
              it[SharedRunDestinationNotificationPayloadEntity.titleAttr] = "Couldn't install run destination"
              it[SharedRunDestinationNotificationPayloadEntity.descriptionAttr] = "no emulator"
              it[SharedRunDestinationNotificationPayloadEntity.typeAttr] = SharedRunDestinationNotificationPayloadEntity.Type.Error
            }
          }
        }
      }
      // The notification is recorded for cleanup, and single asserts that exactly one was shown in
      // the category.
      val shown = NotificationEntity.all().filter { it[NotificationEntity.categoryIdAttr] == "run-destination" }.also { created += it }.single()
      // The payload's Error type must come out as the error icon, with title and description
      // carried over unchanged.
      assertEquals(Triple("Couldn't install run destination", NotificationIcon.error, "no emulator"),
                   Triple(shown[NotificationEntity.titleAttr], shown[NotificationEntity.iconAttr], shown[NotificationEntity.descriptionAttr]))
    }
  }

  @Test
  fun `confirming the multi-device dialog selects the ticked devices and runs the configuration`() = runBlocking {
    withPlugin { host, created ->
      val (a, b, c) = listOf(RunDestination("a", 1), RunDestination("b", 1), RunDestination("c", 1))
      val config = documentConfig(created, "multi")
      change {
        shared {
          AvailableRunDestinationsEntity.new {
            it[AvailableRunDestinationsEntity.runConfigAttr] = config
            it[AvailableRunDestinationsEntity.destinationsAttr] = listOf(a, b, c)
          }
        }
      }.also { created += it }
      // Only a is selected beforehand, so the dialog opens with a ticked and b, c unticked.
      selectDestination(config, listOf(a))
      val window = change { new(WindowEntity) }.also { created += it }
      val scope = findPluginScope(RunDestinationPlugin)
      // The run nodes taken before the run let the new one be found as a set difference.
      val runsBefore = RunNodeEntity.all().toSet()
      host.runUntilIdle { scope.showRunOnMultipleDestinationsDialog(config, RunType.Run, window) }

      @Suppress("UNCHECKED_CAST")
      val renderer = host.plugins.single().contributionScope.contributions.single { it.kind == "dialog" }.value as DialogRenderer<RunOnMultipleDestinationsDialogEntity>
      // runCatching keeps a dialog whose userEntity cannot be read from failing the search.
      @Suppress("UNCHECKED_CAST")
      val dialog = DialogEntity.all().single { runCatching { it.userEntity }.getOrNull() is RunOnMultipleDestinationsDialogEntity } as DialogEntity<RunOnMultipleDestinationsDialogEntity>
      // The same Slots go to every recording, so a tick made by one click shows in the next
      // render.
      val slots = ViewRecorder.Slots()
      fun render() = ViewRecorder.record(slots, mapOf(localPluginScope to scope)) { renderer.renderer(this, dialog, RenderOptions()) }
      // With one device ticked, the confirm button reads "Run on Device".
      assertEquals("""
        View
          AlertDialog "Run on Multiple Devices"
            Column
              Checkbox "[x]"
                Text "a"
              Checkbox "[ ]"
                Text "b"
              Checkbox "[ ]"
                Text "c"
            Button "Cancel"
            Button "Run on Device"
      """.trimIndent() + "\n", render().printTree())
      // This clicks the first unticked checkbox in tree order, b.
      render().click("[ ]")
      // With a and b ticked, the button label becomes "Run on 2 Devices". Clicking it inside
      // runUntilIdle lets the selection and the run finish.
      host.runUntilIdle { render().click("Run on 2 Devices") }

      // The selection keeps the dialog's order, a then b.
      assertEquals(listOf(a, b), findRunConfigDestinations(config))
      assertTrue(DialogEntity.all().none { it.exists() && it.userEntity is RunOnMultipleDestinationsDialogEntity })
      // Exactly one run node is new, and it is titled "Run " followed by the task type id.
      val run = (RunNodeEntity.all().toSet() - runsBefore).also { created += it }.single()
      assertEquals("Run ${type.id}", run[RunNodeEntity.titleAttr])
    }
  }

  @Test
  fun `installing destinations requests one install for the single project root, and none without one`() = runBlocking {
    withPlugin { host, created ->
      val root = change {
        shared {
          SharedProjectRootEntity.new {
            it[SharedProjectRootEntity.idAttr] = ProjectRootId(UID("run-destination-root"))
            it[SharedProjectRootEntity.fileAddressAttr] = localFileAddress(File("/tmp/run-destination-root"))
          }
        }
      }.also { created += it }
      val inRoot = change {
        new(RunTaskConfigEntity) {
          it[RunConfigEntity.typeAttr] = type
          it[RunTaskConfigEntity.sharedProjectRootEntityAttr] = root
        }
      }.also { created += it }
      // This config has no project root, so installDestinations must request nothing for it.
      val outside = documentConfig(created, "no-root-here")
      val scope = findPluginScope(RunDestinationPlugin)

      host.runUntilIdle { scope.installDestinations(outside) }
      assertEquals(emptyList(), RunDestinationInstallRequestEntity.all())

      host.runUntilIdle { scope.installDestinations(inRoot) }
      val request = RunDestinationInstallRequestEntity.all().also { created += it }.single()
      // The request names the task type's descriptor together with the root's id.
      assertEquals(RunDestinationContext.Descriptor(TaskDescriptor(type.id), root.id) to type, request.runDestinationContext to request.type)
    }
  }

  @Test
  fun `choose-device-and-run types the task type into the panel it opens and prints the panel's answer`() = runBlocking {
    withPlugin { host, created ->
      val window = change { new(WindowEntity) }.also { created += it }
      // One config of the test type exists but has no destinations offered, so the panel for that
      // type reports none available.
      documentConfig(created, "panel")
      val action = "run-destination/choose-device-and-run"
      // performAsUser returns the printed view tree of what the action opened.
      assertContains(host.performAsUser(window, action, listOf(type.id)), "Text \"No devices available\"")
      // For a name that matches no configuration, the panel echoes the typed text and says so.
      assertEquals("""
        View
          GotoPanel "Choose Device and Run"
            TextField "ios.app"
            Text "Choose devices to run on"
            Text "No run configuration 'ios.app'"
      """.trimIndent() + "\n", host.performAsUser(window, action, listOf("ios.app")))
    }
  }
}
