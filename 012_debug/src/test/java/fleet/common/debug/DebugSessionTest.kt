/*
 * Tests debug session creation and breakpoint entities against data built in change blocks. The
 * first test sets up a provider serving the debug backend API on the test host with jvm as its
 * only supported debugger. It adds a shared project root and a run node tree whose root carries
 * the task request. A session for the child node must then pick up that project root, and get none
 * for an unsupported debugger. The second test checks where breakpoints land in a document, and
 * that a breakpoint's data cannot be swapped for one with another id.
 */
package fleet.common.debug

import andel.text.Text
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.common.debug.v2.RunNodeEntityWrapper
import fleet.common.document.DocumentEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.servingHostKey
import fleet.kernel.change
import fleet.kernel.shared
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebugBreakpointId
import fleet.protocol.debug.DebuggerId
import fleet.protocol.debug.FleetBreakpoint
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import fleet.util.UID
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull

class DebugSessionTest {
  private val host = HostId(UID.random())
  /**
   * Builds a Unix address on the test's single random host, so the project root, the task and the
   * breakpoint all live on the host the provider serves.
   */
  private fun address(vararg path: String) = FileAddress(host, ProtocolPath(Root.Unix, path.toList()))

  @Test
  fun `a session for a run node takes the project root of the run's task when its backend supports the debugger`(): Unit = runBlocking {
    val jvm = DebuggerId("jvm")
    val (node, projectRoot) = change {
      val provider = new(ServiceProviderEntity) {
        it[ServiceProviderEntity.providerIdAttr] = "workspace:${host.uid}"
        // The provider's meta names the test host as its serving host, which is the host the file
        // addresses use.
        it[ServiceProviderEntity.metaAttr] = mapOf(servingHostKey.key to Json.encodeToJsonElement(HostId.serializer(), host))
        it[ServiceProviderEntity.apisAttr] = mapOf(DebugBackendApi to ((object : DebugBackendApi {}) to null))
      }
      // Marks jvm as the only supported debugger, which is why the python session below gets no
      // project root.
      new(SupportedDebuggers) {
        it[SupportedDebuggers.serviceProviderAttr] = provider
        it[SupportedDebuggers.supportedDebuggersAttr] = listOf(jvm)
      }
      val projectRoot = new(SharedProjectRootEntity) {
        it[SharedProjectRootEntity.idAttr] = ProjectRootId(UID.random())
        it[SharedProjectRootEntity.fileAddressAttr] = address("work", "app")
      }
      val root = new(RunNodeEntity) {
        it[RunNodeEntity.titleAttr] = "app"
        it[RunNodeEntity.statusAttr] = RunNodeStatus.Running
      }
      new(RunTaskRequestEntity) {
        it[RunTaskRequestEntity.runNodeAttr] = root
        // The task's address, work/app/server, lies under the project root work/app. The request
        // hangs off the root node, not off the node the session is made for.
        it[RunTaskRequestEntity.runTaskAttr] = RunTask("run", TaskType("jvm"), address("work", "app", "server"), JsonNull)
        it[RunTaskRequestEntity.isHiddenAttr] = false
      }
      val node = new(RunNodeEntity) {
        it[RunNodeEntity.titleAttr] = "server"
        it[RunNodeEntity.statusAttr] = RunNodeStatus.Running
        // This child has no task request of its own. The session still finds the project root, so
        // the lookup goes through the parent.
        it[RunNodeEntity.parentAttr] = root
      }
      node to projectRoot
    }

    val session = change { createDebugSessionEntity(jvm, JsonNull, node) }
    assertEquals(projectRoot, session.projectRoot)
    // The title is taken from the run node's title.
    assertEquals("server", session.title)
    assertEquals(node, (session.parent as RunNodeEntityWrapper).runNodeEntity)
    assertEquals(ChildrenSyncState.NotFetched, session.childrenSyncState)
    // The session's id resolves back to this very entity.
    assertEquals(session, session.debugSessionId.debugSessionEntity)

    // python is not in the provider's list, so this session has no project root.
    assertNull(change { createDebugSessionEntity(DebuggerId("python"), JsonNull, node) }.projectRoot)
  }

  @Test
  fun `breakpoints keep their data and sit at the end of their line`(): Unit = runBlocking {
    val document = change { new(DocumentEntity) { it[DocumentEntity.textAttr] = Text.fromString("fun main() {\n  run()\n}\n") } }
    assertEquals(20L to 1, DebugBreakpointEntity.targetOffsetAndLine(document, explicitLineNumber = 1, caretOffset = 0))
    assertEquals(12L to 0, DebugBreakpointEntity.targetOffsetAndLine(document, explicitLineNumber = null, caretOffset = 4))
    assertEquals(22L, DebugBreakpointEntity.breakpointLineOffsetByLine(document, 2))

    val id = DebugBreakpointId(UID.random())
    val breakpoint = change { shared { DebugBreakpointEntity(FleetBreakpoint(id), address("work", "app", "Main.kt")) } }
    assertEquals(FleetBreakpoint(id), breakpoint.debugBreakpoint.breakpoint)
    assertEquals(id, breakpoint.breakpointId)
    assertEquals(address("work", "app", "Main.kt"), breakpoint.address)

    // Replacing the data with a breakpoint that has a different id must throw.
    assertFailsWith<IllegalStateException> {
      change { updateBreakpointData(breakpoint) { FleetBreakpoint(DebugBreakpointId(UID.random())) } }
    }
    // After the failed change, the stored breakpoint is still the one it was.
    assertEquals(FleetBreakpoint(id), breakpoint.debugBreakpoint.breakpoint)
  }
}
