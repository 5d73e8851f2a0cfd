/*
 * A serializable inline wrapper that serializes as the bare id string.
 */
package fleet.mercury.protocol

import kotlinx.serialization.Serializable

@Serializable
@JvmInline
value class AndroidDeviceId(val id: String)
