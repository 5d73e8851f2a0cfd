package fleet.gradle.common

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeMetadataDomain
import fleet.common.run.api.test.TestNodeRunTaskResolver
import fleet.gradle.common.test.GradleTestEventPayload
import fleet.gradle.protocol.GradleRunTask
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.protocol.run.RunTask
import fleet.util.UID
import fleet.util.openmap.SerializableOpenMap
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals

class GradleCommonPluginTest {
  private val host = PluginHost()
  private val loaded = host.load(GradleCommonPlugin())

  @Test
  fun `loading contributes the location and run-task resolvers for the Gradle legacy run-task type`() {
    host.stop()
    assertEquals(
      listOf("testNodeLocationResolver" to "gradle", "testNodeRunTaskResolver" to "gradle"),
      loaded.contributionScope.contributions.map { it.kind to it.name },
    )
  }

  @Test
  fun `the run-task resolver runs one test method, or a whole class, with the parent's tasks`() = runBlocking<Unit> {
    val resolver = (loaded.contributionScope.contributions.single { it.kind == "testNodeRunTaskResolver" }.value as () -> TestNodeRunTaskResolver)()
    host.stop()
    val (methodNode, classNode) = change {
      listOf(GradleTestEventPayload("app.FooTest", "adds"), GradleTestEventPayload("app.FooTest")).map { payload ->
        new(TestNodeEntity) {
          it[TestNodeEntity.titleAttr] = payload.methodName ?: payload.fqClassName
          it[TestNodeEntity.metadataAttr] = SerializableOpenMap.empty<TestNodeMetadataDomain>().assoc(GradleTestEventPayload.KEY, payload)
        }
      }
    }
    val parent = RunTask(
      "all tests", GradleRunTask.LEGACY_TYPE, FileAddress(HostId(UID.random()), ProtocolPath(Root.Unix, listOf("app"))),
      Json.encodeToJsonElement(GradleRunTask.serializer(), GradleRunTask(listOf(":test"))),
    )
    val tasks = resolver.findTestRunTasks(parent, setOf(methodNode, classNode), null)
      .entries.associate { (task, nodes) -> nodes.single() to Json.decodeFromJsonElement(GradleRunTask.serializer(), task.task) }
    assertEquals(GradleRunTask(listOf(":test"), testFilters = listOf("app.FooTest.adds")), tasks[methodNode])
    assertEquals(GradleRunTask(listOf(":test"), testFilters = listOf("app.FooTest")), tasks[classNode])
  }
}
