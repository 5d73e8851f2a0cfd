/*
 * Supplies a serializer for a set of CompletionItemTag values, combining SetSerializer with the
 * tag type's own serializer.
 */
package fleet.protocol.code.completion

import kotlinx.serialization.builtins.SetSerializer

private object CompletionItemDeclarativeInsertChildSerializers3 : kotlin.Function0<kotlinx.serialization.KSerializer<kotlin.collections.Set<fleet.protocol.code.completion.CompletionItemTag>>> {
  /**
   * SetSerializer is called on every invocation, so nothing is cached between calls.
   */
  override operator fun invoke(): kotlinx.serialization.KSerializer<kotlin.collections.Set<fleet.protocol.code.completion.CompletionItemTag>> = SetSerializer<fleet.protocol.code.completion.CompletionItemTag>(fleet.protocol.code.completion.CompletionItemTag.serializer())
}
