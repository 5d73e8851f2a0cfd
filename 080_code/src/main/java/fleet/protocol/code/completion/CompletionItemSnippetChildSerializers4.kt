/*
 * Supplies, each time it is invoked, a serializer for a set of strings, made by wrapping the
 * String serializer in SetSerializer.
 */
package fleet.protocol.code.completion

import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

private object CompletionItemSnippetChildSerializers4 : kotlin.Function0<kotlinx.serialization.KSerializer<kotlin.collections.Set<kotlin.String>>> {
  override operator fun invoke(): kotlinx.serialization.KSerializer<kotlin.collections.Set<kotlin.String>> = SetSerializer<kotlin.String>(String.serializer())
}
