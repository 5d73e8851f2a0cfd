package fleet.java.protocol

import fleet.protocol.run.Task
import kotlinx.serialization.Serializable

/**
 * Runs the tests of a module with JPS; options are the JVM options of the test process.
 */
@Serializable
data class JpsTestRunTask(
  @Serializable(with = JvmSourceSetIdSerializer::class)
  val module: JvmSourceSetId,
  val options: List<String> = emptyList(),
) : Task
