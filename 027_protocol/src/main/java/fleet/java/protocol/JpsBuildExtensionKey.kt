/*
 * Typed wrapper for a string key, serialized as the bare string.
 */
package fleet.java.protocol

import kotlin.jvm.JvmInline
import kotlinx.serialization.Serializable

@Serializable
@JvmInline
value class JpsBuildExtensionKey(val key: String)
