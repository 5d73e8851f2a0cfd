/*
 * Builds one Mocha run task per selected test node. It decodes the parent task's Mocha settings,
 * points each new task at the node's name path in the same file with JSON reporting turned on, and
 * copies the parent's working directory, environment, dependencies, meta and parallel flag. Each
 * map entry pairs a new RunTask with the single node it runs.
 */
package fleet.plugins.javascript.common

import fleet.api.ProjectRoot
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeRunTaskResolver
import fleet.javascript.protocol.MochaTask
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Supports running specific test(s) from the [RunConfiguration] environment, test file and test-ids
 */
object MochaTestNodeRunTaskResolver : TestNodeRunTaskResolver {
  override suspend fun findTestRunTasks(
    parentRunTask: RunTask,
    nodes: Set<TestNodeEntity>,
    projectRoot: ProjectRoot?,
  ): Map<RunTask, Set<TestNodeEntity>> {
    // Decoding ignores unknown keys, so extra fields in the parent task JSON do not make it fail.
    val parentJestTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<MochaTask>(parentRunTask.task)

    val mochaTasksWithTestNode = nodes.map { node ->
      MochaTask(
        file = parentJestTask.file,
        test = node.nodeName,
        nodeOptions = parentJestTask.nodeOptions,
        mochaOptions = (parentJestTask.mochaOptions + "--reporter=json").distinct(),
        runTestsInRange = true
      ) to node
    }

    // associate keeps only the last entry for a key, so two nodes that yield equal RunTasks would
    // leave just one of them in the map.
    return mochaTasksWithTestNode.associate { (mochaTask, node) ->
      RunTask(
        id = node.title,
        type = MochaTask.LEGACY_TYPE,
        workingDir = parentRunTask.workingDir,
        task = Json.encodeToJsonElement<MochaTask>(mochaTask),
        environment = parentRunTask.environment,
        inputPlugin = null,
        dependencies = parentRunTask.dependencies,
        meta = parentRunTask.meta,
        allowParallelRun = parentRunTask.allowParallelRun,
      ) to setOf(node)
    }

  }

  /**
   * The payload's names are used when present. Otherwise the parent's path is taken recursively
   * and this title is appended, so a test "adds" under a suite "math" with no payloads gives
   * ["math", "adds"].
   */
  private val TestNodeEntity.nodeName: List<String>
    get() = metadata[JsTestEventPayload.KEY]?.names ?: parent?.nodeName?.plus(title) ?: listOf(title)
}
