/*
 * Each chosen node gets its own JestTask, which keeps the parent task's file and options and adds
 * the node's name path. The new RunTask copies the parent's working directory, environment,
 * dependencies, meta and parallel flag. The result maps each task to the one-node set it runs.
 */
package fleet.plugins.javascript.common

import fleet.api.ProjectRoot
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeRunTaskResolver
import fleet.javascript.protocol.JestTask
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Runs chosen Jest tests again: one task a node, with the parent task's file and options.
 */
object JestTestNodeRunTaskResolver : TestNodeRunTaskResolver {
  override suspend fun findTestRunTasks(
    parentRunTask: RunTask,
    nodes: Set<TestNodeEntity>,
    projectRoot: ProjectRoot?,
  ): Map<RunTask, Set<TestNodeEntity>> {
    // Keys of the parent's JSON that JestTask lacks are ignored rather than failing the decode.
    val parentJestTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<JestTask>(parentRunTask.task)
    return nodes.associate { node ->
      val jestTask = JestTask(
        file = parentJestTask.file,
        test = node.nodeName,
        nodeOptions = parentJestTask.nodeOptions,
        jestOptions = parentJestTask.jestOptions,
        runTestsInRange = true
      )
      // The id is the node's title; inputPlugin is cleared, and every other field comes from the
      // parent task.
      RunTask(
        id = node.title,
        type = JestTask.LEGACY_TYPE,
        workingDir = parentRunTask.workingDir,
        task = Json.encodeToJsonElement<JestTask>(jestTask),
        environment = parentRunTask.environment,
        inputPlugin = null,
        dependencies = parentRunTask.dependencies,
        meta = parentRunTask.meta,
        allowParallelRun = parentRunTask.allowParallelRun,
      ) to setOf(node)
    }
  }

  /**
   * The node's Jest payload names come first; without a payload the path is the parent's path plus
   * this title, and for a root it is the title alone. For example, "adds" under root "math",
   * neither with a payload, gives [math, adds].
   */
  private val TestNodeEntity.nodeName: List<String>
    get() = metadata[JsTestEventPayload.KEY]?.names ?: parent?.nodeName?.plus(title) ?: listOf(title)
}
