/*
 * Supplies the AffectedScope serializer by returning whatever AffectedScope.serializer() gives for
 * the sealed type.
 */
package fleet.protocol.code.snippets

import kotlinx.serialization.KSerializer

internal object ResolveRequestAffectedScopeSerializerProvider : () -> KSerializer<SnippetsApi.AffectedScope> {
  override fun invoke(): KSerializer<SnippetsApi.AffectedScope> {
    return SnippetsApi.AffectedScope.serializer()
  }
}
