/*
 * Describes a serializable Python test run task: the framework, the targets (none by default), how
 * the targets are read (modules unless set otherwise), and any extra arguments.
 */
package fleet.python.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.ConfigSchema
import kotlinx.serialization.Serializable

@Serializable
data class PythonTestTask(
    val testFramework: TestFramework,
    @ConfigSchema.ProvideForOptional
    val targets: List<PyTestTarget> = emptyList(),
    val targetType: TargetType = TargetType.MODULE,
    val arguments: List<String> = emptyList(),
) : Task {
    companion object {
        /**
         * The task type tag sits in the companion object, so it is one shared constant, not a
         * per-instance field.
         */
        val TYPE = TaskType("python-tests")
    }
}
