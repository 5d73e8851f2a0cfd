/*
 * Serializable task data for a docker compose up run, registered under one id with both the v2 and
 * the legacy task type APIs.
 */
package fleet.docker.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.v2.TaskType
import fleet.protocol.run.v2.TaskTypeId
import kotlinx.serialization.Serializable

/**
 * Only files is required; services defaults to null and upOptions to "-d", and either can be given
 * as null.
 */
@Serializable
data class DockerComposeUpTask(
  val files: List<DockerPath>,
  val services: List<String>? = null,
  val upOptions: String? = "-d"
) : Task {
  @Suppress("DEPRECATION")
  companion object {
    val TYPE: TaskType<DockerComposeUpTask> = TaskType(TaskTypeId("docker-compose-up"), serializer(), null)
    val LEGACY_TYPE: fleet.protocol.run.TaskType = fleet.protocol.run.TaskType("docker-compose-up")
  }
}
