/*
 * Supplies the serializer for a list of SegmentVariable values: each element goes through
 * SegmentVariable.serializer(), and decoded lists come back as ArrayList instances, empty lists
 * included.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package fleet.protocol.code.snippets

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ArrayListSerializer

internal object ResolveRequestSegmentVariablesSerializerProvider : () -> KSerializer<List<SnippetsApi.SegmentVariable>> {
  override fun invoke(): KSerializer<List<SnippetsApi.SegmentVariable>> {
    return ArrayListSerializer(SnippetsApi.SegmentVariable.serializer())
  }
}
