/*
 * Supplies the serializer for a list of VariableExpression values, encoding each element with
 * VariableExpression.serializer() and decoding the sequence into an ArrayList that keeps element
 * order.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package fleet.protocol.code.snippets

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ArrayListSerializer

internal object ResolveSessionRequestVariableExpressionsSerializerProvider : () -> KSerializer<List<SnippetsApi.VariableExpression>> {
  override fun invoke(): KSerializer<List<SnippetsApi.VariableExpression>> {
    return ArrayListSerializer(SnippetsApi.VariableExpression.serializer())
  }
}
