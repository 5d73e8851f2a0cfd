/*
 * Tests SmartModePlugin loaded into a PluginHost that is stopped after each test. The tests cover
 * its contributions, the ToggleSmartMode action, notification of error problems, and activating
 * project roots from opened documents. The plug-in reacts asynchronously, so tests poll with
 * waitFor under timeouts. Before asserting that something did not happen, they wait with a short
 * delay.
 */
package fleet.plugins.smartMode.frontend.impl

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import elnovia.model.ActionContext
import elnovia.model.FleetActionIds
import elnovia.model.performAction
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.common.WorkspaceEntity
import fleet.common.currentWorkspace
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.EditorEntity
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.isActive
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.smartMode.OpenProjectRequestEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.kernel.shared
import fleet.kernel.waitFor
import fleet.kernel.waitForNotNullWithTimeout
import fleet.plugins.smartMode.common.api.EmptyProblemData
import fleet.plugins.smartMode.common.api.PromptOpeningProjectEntity
import fleet.plugins.smartMode.common.api.SmartModeProblemId
import fleet.plugins.smartMode.common.api.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.api.createOrUpdateSmartModeProblemEntity
import fleet.plugins.smartMode.common.api.deleteSmartModeProblemEntity
import fleet.plugins.smartMode.common.api.withCategory
import fleet.plugins.smartMode.common.api.withTitle
import fleet.plugins.smartMode.common.impl.SmartModeProblemEntity
import fleet.plugins.smartMode.common.impl.importingRequiredSmartModeProblem
import fleet.util.UID
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class SmartModePluginTest {
  private val host = PluginHost().apply { load(SmartModePlugin()) }

  @AfterTest
  fun stop() = host.stop()

  /**
   * All test addresses share one host id, so equal paths give equal addresses.
   */
  private fun address(vararg path: String) = FileAddress(HostId(UID("smart-mode-test")), ProtocolPath(Root.Unix, path.toList()))

  @Test
  fun `the plug-in contributes its workers, control centre, dialogs and four actions`() {
    // Each contribution is flattened to "kind: name" for matching.
    val contributions = host.plugins.single().contributionScope.contributions.map { "${it.kind}: ${it.name}" }
    // Actions are compared as a set, so their order does not matter. Dialogs are compared as a
    // list, so theirs does.
    assertEquals(setOf("smart-mode/show-smart-mode-dialog", "ToggleSmartMode", "invalidate-code-engine-caches", "reload-project"),
                 contributions.filter { it.startsWith("action: ") }.map { it.removePrefix("action: ") }.toSet())
    assertTrue("controlCenter: SmartModeControlCenterStatusProvider" in contributions)
    assertEquals(listOf("dialog: smart-mode-action-unavailable", "dialog: open-smart-mode-dialog"), contributions.filter { it.startsWith("dialog: ") })
    assertTrue("worker: close dumb mode dialog when running smart mode" in contributions)
  }

  @Test
  fun `toggling smart mode trusts the workspace, turns smart mode on and drops the problems, then turns it off`() = runBlocking<Unit> {
    // A workspace is made only if none is current, and this one is remembered for deletion at the
    // end.
    val made = change { if (currentWorkspace() == null) new(WorkspaceEntity) else null }
    val workspace = currentWorkspace()!!
    val window = change { new(WindowEntity) }
    // A problem that turning smart mode on is expected to drop.
    change { shared { createOrUpdateSmartModeProblemEntity(SmartModeProblemId("toggle.test"), null, SmartModeProblemSeverity.Warning, EmptyProblemData) } }
    // The toggle action finds its window through this context.
    val context = ActionContext().put(FleetDataKeys.window, window)
    assertTrue(performAction(context, FleetActionIds.ToggleSmartMode.id))
    // Smart mode is enabled asynchronously, so the test polls for up to five seconds.
    withTimeout(5000) { waitFor { workspace.smartModeEnabled } }
    assertTrue(workspace.trusted)
    waitFor { SmartModeProblemEntity.all().isEmpty() }
    assertTrue(performAction(context, FleetActionIds.ToggleSmartMode.id))
    withTimeout(5000) { waitFor { !workspace.smartModeEnabled } }
    // Only a workspace this test created is deleted.
    change { made?.delete() }
  }

  @Test
  fun `an error problem is notified with its category and fixes until it goes, a warning is not`() = runBlocking<Unit> {
    val errorId = importingRequiredSmartModeProblem
    change { shared { createOrUpdateSmartModeProblemEntity(SmartModeProblemId("warning.test"), null, SmartModeProblemSeverity.Warning, EmptyProblemData.withTitle("Just a warning")) } }
    change { shared { createOrUpdateSmartModeProblemEntity(errorId, null, SmartModeProblemSeverity.Error, EmptyProblemData.withTitle("Project needs import").withCategory("Gradle")) } }
    val notification = waitForNotNullWithTimeout(5000) { NotificationEntity.all().firstOrNull { it.title == "Gradle:\u00A0Project needs import" } }
    // The only fix offered is Reload, as a default link.
    assertEquals(setOf("Reload"), notification.links.map { it.title }.toSet())
    assertTrue(notification.links.all { it is NotificationLinkDefault })
    // The delay gives the plug-in time to notify the warning if it were going to, before the
    // absence is asserted.
    delay(200)
    assertFalse(NotificationEntity.all().any { "Just a warning" in it.title })
    change { shared { deleteSmartModeProblemEntity(errorId, null) } }
    // Deleting the problem must remove its notification.
    withTimeout(5000) { waitFor { !notification.exists() } }
  }

  @Test
  fun `a document opened under an inactive root activates it, or asks to open it as a project`() = runBlocking<Unit> {
    // A random configurator id keeps other tests' prompt entities from matching.
    val configurator = ConfiguratorId("prompting-" + UID.random().id)
    val (plain, prompting) = change {
      shared {
        new(PromptOpeningProjectEntity) { it[PromptOpeningProjectEntity.configuratorIdAttr] = configurator }
        listOf("plain", "prompting").map { name ->
          new(SharedProjectRootEntity) {
            it[SharedProjectRootEntity.idAttr] = ProjectRootId(UID.random())
            it[SharedProjectRootEntity.fileAddressAttr] = address(name)
          }
        }
      }
    }
    // Only the prompting root gets the configurator that the prompt entity names.
    change { shared { add(prompting, SharedProjectRootEntity.configuratorsAttr, configurator) } }
    // activateProjectRoot takes an editor layout, so this builds a file, a document, an editor and
    // a layout for the path.
    suspend fun layoutOf(vararg path: String) = change {
      val file = new(DocumentFileEntity) { it[DocumentFileEntity.fileAddressAttr] = address(*path) }
      val document = new(DocumentEntity) { it[DocumentEntity.documentFileAttr] = file }
      val editor = new(EditorEntity) { it[EditorEntity.documentAttr] = document }
      new(EditorLayoutEntity) { it[EditorLayoutEntity.editorAttr] = editor }
    }
    // activateProjectRoot runs in its own scope while the test waits on its effects, and the scope
    // is cancelled in finally.
    val scope = CoroutineScope(Dispatchers.Default)
    try {
      // A file under the plain root activates that root.
      scope.launch { activateProjectRoot(layoutOf("plain", "src", "a.txt")) }
      withTimeout(5000) { waitFor { plain.isActive } }
      scope.launch { activateProjectRoot(layoutOf("prompting", "b.txt")) }
      // Under the prompting root, an open-project request is made instead of an activation.
      val request = waitForNotNullWithTimeout(5000) { entities(OpenProjectRequestEntity.sharedProjectRootEntityAttr, prompting).singleOrNull() }
      assertEquals(configurator, request.configuratorId)
      // After the delay, there must still be one request and the root must still be inactive.
      delay(200)
      assertEquals(1, entities(OpenProjectRequestEntity.sharedProjectRootEntityAttr, prompting).size)
      assertFalse(prompting.isActive)
    }
    finally {
      scope.cancel()
    }
  }
}
