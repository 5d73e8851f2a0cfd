/*
 * Launches a Cargo run task. It decodes the task's JSON payload into a CargoRunTask and runs cargo
 * with the combined arguments. If the task metadata marks a build artifact, the process runs
 * without attaching, and its output goes to postProcessBuildArtifactNoRun together with the target
 * id.
 */
package fleet.rust.workspace

import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.run.RunTask
import fleet.rust.protocol.CargoRunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess
import kotlinx.serialization.json.decodeFromJsonElement

data class CargoLauncher(override val eid: Int) : RunTaskLauncher {
  companion object : EntityType<CargoLauncher>(CargoLauncher::class, ::CargoLauncher, RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput {
    val cargoRunTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<CargoRunTask>(runTask.task)
    val command = "cargo"
    /**
     * Cargo passes everything after the literal -- to the built program; for example, cargoArgs
     * [run], extra [--release] and executableArgs [x] become run --release -- x.
     */
    val args = cargoRunTask.cargoArgs + cargoRunTask.cargoExtraArgs + listOf("--") + cargoRunTask.executableArgs
    /**
     * Only the presence of this key decides the mode here; its value is read below as the target
     * id.
     */
    val isBuildArtifactNoRun = runTask.meta.containsKey("CARGO_BUILD_ARTIFACT_RUN_TASK_ID")
    val runOutput =  runProcess(runTask.title, command, args, runTask.workingDir, runTask.environment,
                                attach = !isBuildArtifactNoRun,
                                scope = findPluginScope(RustWorkspacePlugin))
    return if (isBuildArtifactNoRun) {
      val target = runTask.meta.getOrDefault("CARGO_BUILD_ARTIFACT_RUN_TASK_ID", "") as String
      postProcessBuildArtifactNoRun(runOutput, target)
    }
    else {
      runOutput
    }
  }
}
