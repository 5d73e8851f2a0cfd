package fleet.protocol.code.completion

import kotlinx.serialization.Serializable

/**
 * A variable of a TextMate snippet and the value it starts with.
 */
@Serializable
data class VariableInformation(val name: String, val defaultValue: String?)
