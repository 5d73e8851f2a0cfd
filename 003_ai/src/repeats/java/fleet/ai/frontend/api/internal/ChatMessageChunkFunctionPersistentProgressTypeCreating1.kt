/*
 * Produces the serializer for the Creating singleton. Encoding writes no fields, and decoding
 * returns that same Creating instance instead of building a new one.
 */
package fleet.ai.frontend.api.internal

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

@InternalSerializationApi
internal object ChatMessageChunkFunctionPersistentProgressTypeCreating1 :
    kotlin.Function0<kotlinx.serialization.KSerializer<*>> {
    /**
     * The first argument is the serial name, and it must match the name used for Creating in the
     * sealed serializer.
     */
    override fun invoke(): KSerializer<Any> =
        ObjectSerializer("fleet.ai.frontend.api.internal.ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.Creating", ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.Creating)
}
