/*
 * Runs TeamCityTestResolverApi through an in-process transport against a fake Resolver. It checks
 * that arguments reach the implementation as decoded copies and that results come back equal. It
 * also checks that an unknown method name fails with an IllegalStateException and its message.
 * Resolver records the attributes it received and derives its answers from them.
 */
package fleet.plugins.teamcity.protocol

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Location
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.SourcePosition
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import fleet.rpc.core.InProcessTransport
import fleet.util.UID
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotSame

class TeamCityTestResolverApiTest {
  private val root = FileAddress(HostId(UID.fromString("host")), ProtocolPath(Root.Unix, listOf("project")))

  private class Resolver(val root: FileAddress) : TeamCityTestResolverApi {
    var received: TeamCityAttributes? = null

    override suspend fun findTestLocation(projectRoot: ProjectRootId?, attributes: TeamCityAttributes): Location? {
      received = attributes
      val hint = attributes.locationHint ?: return null
      // Appends the hint to the root's path, so "Test.kt" under "project" becomes project/Test.kt,
      // at position 7.
      return SourcePosition(root.copy(path = ProtocolPath(Root.Unix, root.path.components + hint)), 7)
    }

    override suspend fun findTestRunTasks(projectRoot: ProjectRootId?, parentRunTask: RunTask,
                                          testsWithAttributes: Map<UID, TeamCityAttributes>): Map<RunTask, Set<UID>> =
      testsWithAttributes.keys.associateBy { parentRunTask.copy(id = it.id) }.mapValues { setOf(it.value) }
  }

  @Test
  fun `calls reach the implementation through the client stub and come back decoded`() = runBlocking {
    val resolver = Resolver(root)
    val api = InProcessTransport().client(TeamCityTestResolverApi.descriptor, resolver)
    val attributes = TeamCityAttributes(mapOf("locationHint" to "Test.kt"))

    val location = api.findTestLocation(ProjectRootId(UID.fromString("p")), attributes)
    assertEquals(SourcePosition(FileAddress(root.hostId, ProtocolPath(Root.Unix, listOf("project", "Test.kt"))), 7), location)
    assertEquals(attributes, resolver.received)
    // The object is equal but not the same, so the attributes went through encoding and decoding
    // on the way rather than being passed by reference.
    assertNotSame(attributes, resolver.received)

    val parent = RunTask("all", TaskType("teamcity"), root, JsonPrimitive("tests"))
    val test = UID.fromString("t1")
    val tasks = api.findTestRunTasks(null, parent, mapOf(test to attributes))
    assertEquals(mapOf(parent.copy(id = "t1") to setOf(test)), tasks)
  }

  @Test
  fun `an unknown method fails as the descriptor says`() {
    val error = assertFailsWith<IllegalStateException> {
      // The expected message has the form "<api name> does not have method <name>", the same form
      // BackendPluginsApiRemoteApiDescriptorImpl throws for an unknown name.
      runBlocking { InProcessTransport().invoke(TeamCityTestResolverApi.descriptor, Resolver(root), "findNothing", emptyArray()) }
    }
    assertEquals("fleet.plugins.teamcity.protocol.TeamCityTestResolverApi does not have method findNothing", error.message)
  }
}
