package fleet.rust.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.DEBUG_META_KEY
import fleet.common.run.api.debug
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.protocol.run.RunTask
import fleet.rust.protocol.CargoRunTask
import fleet.workspace.run.api.RunTaskPreprocessor
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * A debugged cargo task first builds its executable (cargo's JSON messages tell where it is), then runs it under the
 * debugger: the build, a task that is not run, becomes its dependency.
 */
internal data class CargoDebugRunTaskPreprocessor(override val eid: EID) : RunTaskPreprocessor {
  override suspend fun preprocess(runTask: RunTask): RunTask {
    if (!runTask.debug) return runTask
    val json = jsonIgnoreUnknownKeys.value
    val cargoRunTask = json.decodeFromJsonElement<CargoRunTask>(runTask.task)
    val buildTask = cargoRunTask.copy(
      cargoArgs = cargoRunTask.cargoArgs.map { if (it == "run") "build" else it } + "--message-format=json",
      executableArgs = emptyList(),
    )
    val build = runTask.copy(
      id = "${runTask.id}-build",
      task = json.encodeToJsonElement(buildTask),
      meta = runTask.meta - DEBUG_META_KEY + ("CARGO_BUILD_ARTIFACT_RUN_TASK_ID" to runTask.id),
      title = "Build ${runTask.title}",
    )
    return runTask.copy(type = CARGO_DEBUG_TYPE, dependencies = runTask.dependencies + build)
  }

  companion object : EntityType<CargoDebugRunTaskPreprocessor>(
    CargoDebugRunTaskPreprocessor::class,
    ::CargoDebugRunTaskPreprocessor,
    RunTaskPreprocessor,
  )
}
