/*
 * Describes a Spring Boot run task as serializable data: the main class, the JVM source set to
 * run, and lists and flags for the launch. The companion holds its legacy and v2 task type
 * identifiers.
 */
package fleet.spring.boot.protocol

import fleet.java.protocol.JvmSourceSetId
import fleet.java.protocol.JvmSourceSetIdSerializer
import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.protocol.run.v2.TaskTypeId
import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be omitted when deserializing. The module field needs its own
 * serializer.
 */
@Serializable
public data class SpringBootTask(
  val mainClass: String,
  @Serializable(with = JvmSourceSetIdSerializer::class)
  val module: JvmSourceSetId,
  val options: List<String> = emptyList(),
  val args: List<String> = emptyList(),
  val debugMode: Boolean = false,
  val enableLaunchOptimization: Boolean = true,
  val hideBanner: Boolean = false,
  val activeProfiles: List<String> = emptyList(),
  val overriddenProperties: List<SpringBootAdditionalParameter> = emptyList(),
) : Task {
  public companion object {
    public val LEGACY_TYPE: TaskType = TaskType("spring-boot")
    /**
     * This uses the same "spring-boot" id as LEGACY_TYPE, but binds it to the serializer that
     * kotlinx.serialization generates for this class.
     */
    public val TYPE: fleet.protocol.run.v2.TaskType<SpringBootTask> = fleet.protocol.run.v2.TaskType(TaskTypeId("spring-boot"), serializer())
  }
}
