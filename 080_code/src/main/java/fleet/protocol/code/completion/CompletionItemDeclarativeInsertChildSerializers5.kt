/*
 * Supplies a serializer for a list of AdditionalTextEdit values, combining ListSerializer with the
 * element serializer.
 */
package fleet.protocol.code.completion

import kotlinx.serialization.builtins.ListSerializer

private object CompletionItemDeclarativeInsertChildSerializers5 : kotlin.Function0<kotlinx.serialization.KSerializer<kotlin.collections.List<fleet.protocol.code.completion.AdditionalTextEdit>>> {
  /**
   * ListSerializer keeps element order, so the edits come back in the order they were written.
   */
  override operator fun invoke(): kotlinx.serialization.KSerializer<kotlin.collections.List<fleet.protocol.code.completion.AdditionalTextEdit>> = ListSerializer<fleet.protocol.code.completion.AdditionalTextEdit>(fleet.protocol.code.completion.AdditionalTextEdit.serializer())
}
