/*
 * Loads the Gradle common plugin into a plugin host and checks what it contributes: a test-node
 * location resolver and a run-task resolver. Each test takes a resolver factory from the
 * contribution list, calls it, and runs the resolver against test-node entities created in a
 * kernel change by nodes(). The run-task test checks each node's filter, and that a node without a
 * Gradle payload gets no task. The location test writes a Kotlin source file into a temporary
 * project and checks the offset found for a method, and Location.Unknown for a class with no file.
 */
package fleet.gradle.common

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Location
import fleet.api.Os
import fleet.api.ProjectRoot
import fleet.api.ProjectRootId
import fleet.api.SourcePosition
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeLocationResolver
import fleet.common.run.api.test.TestNodeMetadataDomain
import fleet.common.run.api.test.TestNodeRunTaskResolver
import fleet.gradle.common.test.GradleTestEventPayload
import fleet.gradle.protocol.GradleRunTask
import fleet.frontend.localHostId
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.protocol.run.RunTask
import fleet.util.UID
import fleet.util.openmap.SerializableOpenMap
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class GradleCommonPluginTest {
  private val host = PluginHost()
  private val loaded = host.load(GradleCommonPlugin())

  @Test
  fun `loading contributes the location and run-task resolvers for the Gradle legacy run-task type`() {
    // Here the host is stopped before the contributions are read; the list is still expected to
    // hold both entries, in this order.
    host.stop()
    assertEquals(
      listOf("testNodeLocationResolver" to "gradle", "testNodeRunTaskResolver" to "gradle"),
      loaded.contributionScope.contributions.map { it.kind to it.name },
    )
  }

  @Test
  fun `the run-task resolver runs one test method, or a whole class, with the parent's tasks`() = runBlocking<Unit> {
    // The contribution's value is a factory, so it is cast and called, before the host is stopped.
    val resolver = (loaded.contributionScope.contributions.single { it.kind == "testNodeRunTaskResolver" }.value as () -> TestNodeRunTaskResolver)()
    host.stop()
    val (methodNode, classNode) = nodes(GradleTestEventPayload("app.FooTest", "adds"), GradleTestEventPayload("app.FooTest"))
    // This node's metadata has no Gradle payload, so the resolver should leave it out.
    val bareNode = change { new(TestNodeEntity) { it[TestNodeEntity.titleAttr] = "bare"; it[TestNodeEntity.metadataAttr] = SerializableOpenMap.empty() } }
    // The parent runs [":test"] with no filters; each node's task copies that and sets one filter.
    val parent = RunTask(
      "all tests", GradleRunTask.LEGACY_TYPE, FileAddress(HostId(UID.random()), ProtocolPath(Root.Unix, listOf("app"))),
      Json.encodeToJsonElement(GradleRunTask.serializer(), GradleRunTask(listOf(":test"))),
    )
    // Each returned task maps to a set of one node, so single() holds only while no two nodes
    // share a task.
    val tasks = resolver.findTestRunTasks(parent, setOf(methodNode, classNode, bareNode), null)
      .entries.associate { (task, nodes) -> nodes.single() to Json.decodeFromJsonElement(GradleRunTask.serializer(), task.task) }
    assertEquals(GradleRunTask(listOf(":test"), testFilters = listOf("app.FooTest.adds")), tasks[methodNode])
    assertEquals(GradleRunTask(listOf(":test"), testFilters = listOf("app.FooTest")), tasks[classNode])
    // The bare node is absent from the keys.
    assertEquals(setOf(methodNode, classNode), tasks.keys)
  }

  @Test
  fun `the location resolver finds the test class's source file and the method's declaration in it`() = runBlocking<Unit> {
    val resolver = (loaded.contributionScope.contributions.single { it.kind == "testNodeLocationResolver" }.value as () -> TestNodeLocationResolver)()
    host.stop()
    val dir = Files.createTempDirectory("gradle-project")
    // src/test/kotlin is searched first when the payload names no source folder.
    val source = dir.resolve("src/test/kotlin/app/CalcTest.kt").also { it.parent.toFile().mkdirs() }
    // The comment line mentions "add" before the declaration, so a plain first-mention search
    // would give a different offset.
    source.toFile().writeText("class CalcTest {\n  // add is tested below\n  fun add() {}\n}\n")
    val root = ProjectRoot(ProjectRootId(UID.random()), FileAddress(localHostId, ProtocolPath.of(dir.toString(), Os.local())))
    val (methodNode, missingNode) = nodes(GradleTestEventPayload("app.CalcTest", "add"), GradleTestEventPayload("app.BarTest"))
    val file = FileAddress(localHostId, ProtocolPath.of(source.toString(), Os.local()))
    // The expected offset is 17 + 25 + 6 = 48, the start of the name in "fun add". The first
    // mention, inside the comment, is at 22.
    assertEquals(SourcePosition(file, "class CalcTest {\n  // add is tested below\n  fun ".length), resolver.findTestLocation(methodNode, root))
    // No file for app/BarTest exists under any searched folder with any extension.
    assertEquals(Location.Unknown, resolver.findTestLocation(missingNode, root))
    dir.toFile().deleteRecursively()
  }

  /**
   * All nodes are created in one change. The title is the method name, or else the class name.
   */
  private suspend fun nodes(vararg payloads: GradleTestEventPayload): List<TestNodeEntity> = change {
    payloads.map { payload ->
      new(TestNodeEntity) {
        it[TestNodeEntity.titleAttr] = payload.methodName ?: payload.fqClassName
        it[TestNodeEntity.metadataAttr] = SerializableOpenMap.empty<TestNodeMetadataDomain>().assoc(GradleTestEventPayload.KEY, payload)
      }
    }
  }
}
