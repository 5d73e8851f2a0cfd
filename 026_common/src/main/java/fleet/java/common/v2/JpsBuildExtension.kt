/*
 * Serializable value pairing a raw string with an optional property name.
 */
package fleet.java.common.v2

import kotlinx.serialization.Serializable

@Serializable
data class JpsBuildExtension(
    val rawValue: String,
    val propertyName: String? = null
)
