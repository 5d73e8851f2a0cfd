/*
 * Holds the token text sent in the JWT header; serialized as that bare string.
 */
package fleet.ai.cloud.common

import kotlinx.serialization.Serializable

@Serializable
@JvmInline
value class GrazieToken(val value: String)
