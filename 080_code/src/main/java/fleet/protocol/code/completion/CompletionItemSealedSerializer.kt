/*
 * Builds a polymorphic serializer for the sealed CompletionItem type that picks among its Basic,
 * DeclarativeInsert and Snippet subclasses.
 */
package fleet.protocol.code.completion

/**
 * SealedClassSerializer is an internal kotlinx.serialization API, so the opt-in is needed for this
 * code to compile.
 */
@OptIn(kotlinx.serialization.InternalSerializationApi::class)
private object CompletionItemSealedSerializer : kotlin.Function0<kotlinx.serialization.KSerializer<fleet.protocol.code.completion.CompletionItem>> {
  /**
   * The two arrays pair up by index: Basic goes with Basic.serializer(), and so on for all three.
   * A subclass left out of both arrays is not handled by this serializer.
   */
  override operator fun invoke(): kotlinx.serialization.KSerializer<fleet.protocol.code.completion.CompletionItem> = kotlinx.serialization.SealedClassSerializer("fleet.protocol.code.completion.CompletionItem", fleet.protocol.code.completion.CompletionItem::class, arrayOf<kotlin.reflect.KClass<out fleet.protocol.code.completion.CompletionItem>>(fleet.protocol.code.completion.CompletionItem.Basic::class, fleet.protocol.code.completion.CompletionItem.DeclarativeInsert::class, fleet.protocol.code.completion.CompletionItem.Snippet::class), arrayOf<kotlinx.serialization.KSerializer<out fleet.protocol.code.completion.CompletionItem>>(CompletionItem.Basic.serializer(), CompletionItem.DeclarativeInsert.serializer(), CompletionItem.Snippet.serializer()))
}
