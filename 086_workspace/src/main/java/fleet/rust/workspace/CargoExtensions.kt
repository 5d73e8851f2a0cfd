package fleet.rust.workspace

import fleet.common.run.api.DebugSupportEntity
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.shared
import fleet.rust.protocol.CargoRunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskPreprocessor
import fleet.workspace.run.api.withStdoutLineObserver
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Cargo tasks are launched here; a debugged one is built first, then run under the debugger.
 */
fun ContributionScope.createCargoExtensions() {
  new(CargoLauncher) {
    it[RunTaskLauncher.typeAttr] = CargoRunTask.TYPE
  }
  new(CargoDebugRunTaskPreprocessor) {
    it[RunTaskPreprocessor.typeAttr] = CargoRunTask.TYPE
  }
  new(CargoDebugTaskLauncher) {
    it[RunTaskLauncher.typeAttr] = CARGO_DEBUG_TYPE
  }
  new(DebugSupportEntity) {
    it[DebugSupportEntity.typeAttr] = CargoRunTask.TYPE
  }
}

/**
 * Follows the JSON messages of a build for [target], the debugged task: the first executable that cargo reports is
 * kept as that task's artifact.
 */
internal fun postProcessBuildArtifactNoRun(runOutput: RunOutput, target: String): RunOutput =
  runOutput.withStdoutLineObserver(findPluginScope(RustWorkspacePlugin)) { line ->
    val json = runCatching { Json.parseToJsonElement(line) as? JsonObject }.getOrNull() ?: return@withStdoutLineObserver
    if (json["reason"]?.jsonPrimitive?.content != "compiler-artifact") return@withStdoutLineObserver
    val executable = json["executable"]?.jsonPrimitive?.takeIf { it.isString }?.content ?: return@withStdoutLineObserver
    change {
      shared {
        if (CargoArtifactPathSharedEntity.all().none { it.runTaskId == target }) {
          CargoArtifactPathSharedEntity.new {
            it[CargoArtifactPathSharedEntity.runTaskIdAttr] = target
            it[CargoArtifactPathSharedEntity.pathAttr] = executable
          }
        }
      }
    }
  }
