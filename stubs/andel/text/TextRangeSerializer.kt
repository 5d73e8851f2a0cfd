// Stand-in for the host editor's serializer of a text range (andel.text.TextRangeSerializer).
package andel.text

import kotlinx.serialization.KSerializer

object TextRangeSerializer : KSerializer<TextRange> by TextRange.serializer()
