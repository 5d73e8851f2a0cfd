package fleet.plugins.smartMode.protocol

import kotlinx.serialization.Serializable

/**
 * The kind of a backend, as its service announces it (e.g. "intellij").
 */
@Serializable
data class BackendKind(val name: String)
