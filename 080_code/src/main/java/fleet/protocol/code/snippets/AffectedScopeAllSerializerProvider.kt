/*
 * Supplies a serializer for AffectedScope's All object: it writes an empty structure under the
 * qualified name and always decodes to that same instance.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package fleet.protocol.code.snippets

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object AffectedScopeAllSerializerProvider : () -> KSerializer<SnippetsApi.AffectedScope.All> {
  override fun invoke(): KSerializer<SnippetsApi.AffectedScope.All> {
    return ObjectSerializer("fleet.protocol.code.snippets.SnippetsApi.AffectedScope.All", SnippetsApi.AffectedScope.All, emptyArray())
  }
}
