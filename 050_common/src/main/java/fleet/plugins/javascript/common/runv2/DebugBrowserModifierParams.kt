/*
 * Serializable parameters with an optional URL; when the field is omitted during deserialization,
 * the URL defaults to null.
 */
package fleet.plugins.javascript.common.runv2

import kotlinx.serialization.Serializable

@Serializable
data class DebugBrowserModifierParams(val url: String? = null)
