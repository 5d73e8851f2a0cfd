/*
 * Wraps a map from header names to value lists in an inline value class with a shared empty
 * instance, and routes serialization through ImmutableHeadersSerializer.
 */
package fleet.ai.cloud.common

import kotlin.jvm.JvmInline
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.serialization.Serializable

@Serializable(ImmutableHeadersSerializer::class)
@JvmInline
value class ImmutableHeaders(val headers: ImmutableMap<String, ImmutableList<String>>) {
  companion object {
    val Empty: ImmutableHeaders = ImmutableHeaders(persistentMapOf())
  }
}
