/*
 * Builds the polymorphic serializer for the sealed AffectedScope type, whose values are either the
 * All object or a Particular instance; each encoded value carries its subclass's serial name so
 * decoding can pick the matching serializer.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package fleet.protocol.code.snippets

import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object AffectedScopeSerializerProvider : () -> KSerializer<SnippetsApi.AffectedScope> {
  override fun invoke(): KSerializer<SnippetsApi.AffectedScope> {
    // The class array and the serializer array pair up by index, so reordering one without the
    // other mismatches them.
    return SealedClassSerializer("fleet.protocol.code.snippets.SnippetsApi.AffectedScope", SnippetsApi.AffectedScope::class,
        arrayOf<KClass<out SnippetsApi.AffectedScope>>(SnippetsApi.AffectedScope.All::class, SnippetsApi.AffectedScope.Particular::class),
        arrayOf<KSerializer<out SnippetsApi.AffectedScope>>(ObjectSerializer("fleet.protocol.code.snippets.SnippetsApi.AffectedScope.All", SnippetsApi.AffectedScope.All, emptyArray()), SnippetsApi.AffectedScope.Particular.serializer()),
        emptyArray())
  }
}
