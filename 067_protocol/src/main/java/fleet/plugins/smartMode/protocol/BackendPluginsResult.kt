package fleet.plugins.smartMode.protocol

import kotlinx.serialization.Serializable

/**
 * The answer of a backend plugins request.
 */
@Serializable
data class BackendPluginsResult<T>(val result: T)
