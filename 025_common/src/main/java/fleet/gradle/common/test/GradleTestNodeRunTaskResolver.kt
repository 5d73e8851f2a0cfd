package fleet.gradle.common.test

import fleet.api.ProjectRoot
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeRunTaskResolver
import fleet.gradle.protocol.GradleRunTask
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.Json

/**
 * One Gradle run task per test node: the parent's tasks, filtered to the node's test, i.e. its
 * class and, when the event named one, its method. Nodes without a Gradle event payload are
 * skipped.
 */
object GradleTestNodeRunTaskResolver : TestNodeRunTaskResolver {
  override suspend fun findTestRunTasks(
    parentRunTask: RunTask,
    nodes: Set<TestNodeEntity>,
    projectRoot: ProjectRoot?,
  ): Map<RunTask, Set<TestNodeEntity>> {
    val parentGradleTask = Json.decodeFromJsonElement(GradleRunTask.serializer(), parentRunTask.task)
    return nodes.mapNotNull { node ->
      val payload = node.metadata[GradleTestEventPayload.KEY] ?: return@mapNotNull null
      val filter = payload.methodName?.let { "${payload.fqClassName}.$it" } ?: payload.fqClassName
      val gradleTask = parentGradleTask.copy(testFilters = listOf(filter))
      parentRunTask.copy(
        id = node.title,
        type = GradleRunTask.LEGACY_TYPE,
        task = Json.encodeToJsonElement(GradleRunTask.serializer(), gradleTask),
        inputPlugin = null,
      ) to setOf(node)
    }.toMap()
  }
}
