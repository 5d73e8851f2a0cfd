/*
 * Supplies a serializer for a list of VariableInformation values, built from ListSerializer and
 * that element type's serializer.
 */
package fleet.protocol.code.completion

import kotlinx.serialization.builtins.ListSerializer

private object CompletionItemSnippetChildSerializers1 : kotlin.Function0<kotlinx.serialization.KSerializer<kotlin.collections.List<fleet.protocol.code.completion.VariableInformation>>> {
  /**
   * ListSerializer keeps element order, so the variables come back in the order they were encoded.
   */
  override operator fun invoke(): kotlinx.serialization.KSerializer<kotlin.collections.List<fleet.protocol.code.completion.VariableInformation>> = ListSerializer<fleet.protocol.code.completion.VariableInformation>(fleet.protocol.code.completion.VariableInformation.serializer())
}
