/*
 * Wraps the cloud's base address; serialized as its plain string, not an object.
 */
package fleet.ai.cloud.common

import kotlinx.serialization.Serializable

@Serializable
@JvmInline
value class GrazieCloudUrl(val url: String)
