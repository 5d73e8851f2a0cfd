/*
 * Launches a debugged cargo task after its build. It looks up the executable path stored for the
 * task's id, writes an LLDB launch configuration naming that program, its arguments and its
 * working directory, and records a new debug session entity for it inside change.
 */
package fleet.rust.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.debug.createDebugSessionEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.kernel.change
import fleet.lldb.protocol.lldbDebuggerId
import fleet.plugins.dap.common.api.RequestType
import fleet.plugins.dap.common.api.StartSessionParameters
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import fleet.rust.protocol.CargoRunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/** The task type of a debugged cargo task once its build is its dependency. */
val CARGO_DEBUG_TYPE: TaskType = TaskType("cargo-debug")

/**
 * Starts an LLDB debug session of the executable that the task's build found; the debugger runs it.
 */
internal data class CargoDebugTaskLauncher(override val eid: EID) : RunTaskLauncher {
  override suspend fun launch(runTask: RunTask): RunOutput? {
    val cargoRunTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<CargoRunTask>(runTask.task)
    // The path is matched on the run task's id; if no entity holds that id, the launch fails with
    // this error.
    val path = CargoArtifactPathSharedEntity.all().firstOrNull { it.runTaskId == runTask.id }?.path
               ?: error("Executable path was not found in cargo output")
    val configuration = buildJsonObject {
      put("name", JsonPrimitive(runTask.title))
      put("type", JsonPrimitive("lldb"))
      put("request", JsonPrimitive("launch"))
      put("program", JsonPrimitive(path))
      // Only the executable's own arguments go here; cargo's arguments are not passed on.
      put("args", JsonArray(cargoRunTask.executableArgs.map { JsonPrimitive(it) }))
      put("cwd", JsonPrimitive(runTask.workingDir.path.joinToString()))
    }.toString()
    val params = StartSessionParameters(RequestType.Launch, "lldb", configuration)
    // The debug session is only recorded as an entity here; this launcher starts no process
    // itself.
    change {
      createDebugSessionEntity(lldbDebuggerId, Json.encodeToJsonElement(params), RunNodeEntity(runTask.title))
    }
    // Returns null: this launcher yields no RunOutput, and the debug session entity is its only
    // effect.
    return null
  }

  companion object : EntityType<CargoDebugTaskLauncher>(CargoDebugTaskLauncher::class, ::CargoDebugTaskLauncher, RunTaskLauncher)
}
