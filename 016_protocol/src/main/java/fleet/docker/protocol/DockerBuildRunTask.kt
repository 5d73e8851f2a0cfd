/*
 * Defines a serializable run task that holds a run-relative file path and optional build options,
 * and exposes it under the "docker-build" id through both a v2 typed descriptor and a legacy one.
 */
package fleet.docker.protocol

import fleet.protocol.run.RunRelativeFilePathKind
import fleet.protocol.run.Task
import fleet.protocol.run.v2.TaskType
import fleet.protocol.run.v2.TaskTypeId
import fleet.schema.protocol.ConfigSchema
import kotlinx.serialization.Serializable

@Serializable
data class DockerBuildRunTask(
  @ConfigSchema(type = RunRelativeFilePathKind::class)
  val file: String,
  val buildOptions: String? = null,
) : Task {
  companion object {
    val TYPE: TaskType<DockerBuildRunTask> = TaskType(
      TaskTypeId("docker-build"),
      DockerBuildRunTask.serializer()
    )
    /**
     * Uses the same id string as TYPE.
     */
    val LEGACY_TYPE = fleet.protocol.run.TaskType("docker-build")
  }
}
