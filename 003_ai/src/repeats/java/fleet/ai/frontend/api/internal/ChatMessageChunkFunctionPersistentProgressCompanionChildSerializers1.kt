/*
 * Returns the serializer of the nested PersistentProgressType from a no-argument function, taking
 * it from that type's own serializer() accessor.
 */
package fleet.ai.frontend.api.internal

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer

@InternalSerializationApi
internal object ChatMessageChunkFunctionPersistentProgressCompanionChildSerializers1 :
    kotlin.Function0<kotlinx.serialization.KSerializer<*>> {
    override fun invoke(): KSerializer<ChatMessageChunk.Function.PersistentProgress.PersistentProgressType> =
        ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.serializer()
}
