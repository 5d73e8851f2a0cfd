package fleet.python.protocol

import kotlinx.serialization.Serializable

/**
 * The runner a PythonTestTask runs its tests with.
 */
@Serializable
enum class TestFramework
