package fleet.python.protocol

import kotlinx.serialization.Serializable

/**
 * One target of a PythonTestTask, read as its task's TargetType says.
 */
@Serializable
@JvmInline
value class PyTestTarget(val target: String)
