/*
 * Returns a new list-of-strings serializer on each invoke. It has the same shape as the first
 * Question child serializer but is held as a separate object.
 */
package fleet.ai.frontend.api.internal

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.StringSerializer

@InternalSerializationApi
internal object ChatMessageChunkFunctionQuestionCompanionChildSerializers2 :
    kotlin.Function0<kotlinx.serialization.KSerializer<*>> {
    override fun invoke(): KSerializer<List<String>> =
        ArrayListSerializer(StringSerializer)
}
