/*
 * Splits a Vitest run into one task per selected test node. The parent task is decoded to get its
 * file and options. Each node then gets its own task, which runs that node's name path with a JSON
 * reporter and reuses the parent's working directory, environment, dependencies, meta and parallel
 * setting. The result maps every new RunTask to the one node it covers.
 */
package fleet.plugins.javascript.common

import fleet.api.ProjectRoot
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeRunTaskResolver
import fleet.javascript.protocol.VitestTask
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Supports running specific test(s) from the [RunConfiguration] environment, test file and test-ids
 */
object VitestNodeRunTaskResolver : TestNodeRunTaskResolver {
  override suspend fun findTestRunTasks(
    parentRunTask: RunTask,
    nodes: Set<TestNodeEntity>,
    projectRoot: ProjectRoot?,
  ): Map<RunTask, Set<TestNodeEntity>> {
    // Unknown keys in the parent's task JSON are skipped, so decoding still succeeds when the JSON
    // carries fields VitestTask does not declare.
    val parentVitestTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<VitestTask>(parentRunTask.task)

    val vitestTasksWithTestNode = nodes.map { node ->
      VitestTask(
        file = parentVitestTask.file,
        test = node.nodeName,
        nodeOptions = parentVitestTask.nodeOptions,
        vitestOptions = (parentVitestTask.vitestOptions + "--reporter=json").distinct(),
        runTestsInRange = true
      ) to node
    }

    // The node title becomes the task id. If two nodes produce equal RunTasks, associate keeps
    // only the later one.
    return vitestTasksWithTestNode.associate { (vitest, node) ->
      RunTask(
        id = node.title,
        type = VitestTask.LEGACY_TYPE,
        workingDir = parentRunTask.workingDir,
        task = Json.encodeToJsonElement<VitestTask>(vitest),
        environment = parentRunTask.environment,
        inputPlugin = null,
        dependencies = parentRunTask.dependencies,
        meta = parentRunTask.meta,
        allowParallelRun = parentRunTask.allowParallelRun,
      ) to setOf(node)
    }

  }

  /**
   * Stored payload names win. Otherwise the path is built up through the parents: a test "b"
   * inside suite "a" with no payloads yields ["a", "b"], and a root node yields [title].
   */
  private val TestNodeEntity.nodeName: List<String>
    get() = metadata[JsTestEventPayload.KEY]?.names ?: parent?.nodeName?.plus(title) ?: listOf(title)
}
