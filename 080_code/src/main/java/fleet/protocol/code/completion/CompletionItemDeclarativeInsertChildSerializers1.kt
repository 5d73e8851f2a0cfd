/*
 * Supplies a serializer for a list of DeclarativePayloadItem values, combining ListSerializer with
 * the element's own serializer.
 */
package fleet.protocol.code.completion

import kotlinx.serialization.builtins.ListSerializer

private object CompletionItemDeclarativeInsertChildSerializers1 : kotlin.Function0<kotlinx.serialization.KSerializer<kotlin.collections.List<fleet.protocol.code.completion.DeclarativePayloadItem>>> {
  /**
   * ListSerializer keeps element order, so payload items come back in the order they were encoded.
   */
  override operator fun invoke(): kotlinx.serialization.KSerializer<kotlin.collections.List<fleet.protocol.code.completion.DeclarativePayloadItem>> = ListSerializer<fleet.protocol.code.completion.DeclarativePayloadItem>(fleet.protocol.code.completion.DeclarativePayloadItem.serializer())
}
