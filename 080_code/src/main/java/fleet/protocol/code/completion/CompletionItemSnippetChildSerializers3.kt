/*
 * Supplies the ProtocolIcon serializer, cast to a KSerializer of ProtocolIcon, every time it is
 * invoked.
 */
package fleet.protocol.code.completion

private object CompletionItemSnippetChildSerializers3 : kotlin.Function0<kotlinx.serialization.KSerializer<fleet.api.codeinsight.ProtocolIcon>> {
  override operator fun invoke(): kotlinx.serialization.KSerializer<fleet.api.codeinsight.ProtocolIcon> = fleet.api.codeinsight.ProtocolIcon.serializer() as kotlinx.serialization.KSerializer<fleet.api.codeinsight.ProtocolIcon>
}
