/*
 * Wraps a serializer for lists of strings in a no-argument function. Each invoke call builds a new
 * ArrayListSerializer over StringSerializer.
 */
package fleet.ai.frontend.api.internal

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.StringSerializer

@InternalSerializationApi
internal object ChatMessageChunkCommitsCompanionChildSerializers1 :
    kotlin.Function0<kotlinx.serialization.KSerializer<*>> {
    /**
     * Decoding yields an ArrayList, which satisfies the declared List<String> result type.
     */
    override fun invoke(): KSerializer<List<String>> =
        ArrayListSerializer(StringSerializer)
}
