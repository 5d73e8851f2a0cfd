/*
 * Supplies the serializer for Operation values by returning Operation.serializer() unchanged.
 */
package fleet.protocol.code.snippets

import andel.operation.Operation
import kotlinx.serialization.KSerializer

internal object ResolveResponseOperationSerializerProvider : () -> KSerializer<Operation> {
  override fun invoke(): KSerializer<Operation> {
    return Operation.serializer()
  }
}
