/*
 * Supplies the serializer for a list of TextRange values, encoding each element with
 * TextRangeSerializer; decoding yields an ArrayList, and an empty list encodes as an empty
 * sequence.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package fleet.protocol.code.snippets

import andel.text.TextRange
import andel.text.TextRangeSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ArrayListSerializer

internal object CompletionItemsRequestTextRangesSerializerProvider : () -> KSerializer<List<TextRange>> {
  override fun invoke(): KSerializer<List<TextRange>> {
    return ArrayListSerializer(TextRangeSerializer)
  }
}
