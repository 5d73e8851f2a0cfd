/*
 * Describes a serializable Django run task: a management command defaulting to runserver, a manage
 * file path defaulting to manage.py, an optional bind host, an optional bind port limited to
 * 0–65535, and extra arguments.
 */
package fleet.python.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.protocol.run.v2.TaskTypeId
import fleet.schema.protocol.ConfigSchema
import kotlinx.serialization.Serializable

@Serializable
data class DjangoTask(
  val bindHost: String? = null,

  @ConfigSchema.IntRange(min = 0, max = 65535)
  val bindPort: Int? = null,

  @ConfigSchema(type = DjangoCommand::class)
  @ConfigSchema.ProvideForOptional
  val command: String = COMMAND_RUNSERVER,

  @ConfigSchema(type = PyFilePath::class)
  val manageFilePath: String? = "manage.py",

  val arguments: List<String> = emptyList(),
) : Task {
  companion object {
    val LEGACY_TYPE = TaskType("django")

    const val COMMAND_RUNSERVER = "runserver"

    const val COMMAND_TESTSERVER = "testserver"

    /**
     * Uses the same "django" id as LEGACY_TYPE, paired with this class's generated serializer.
     */
    val TYPE: fleet.protocol.run.v2.TaskType<DjangoTask> =
      fleet.protocol.run.v2.TaskType(TaskTypeId("django"), serializer())
  }
}
