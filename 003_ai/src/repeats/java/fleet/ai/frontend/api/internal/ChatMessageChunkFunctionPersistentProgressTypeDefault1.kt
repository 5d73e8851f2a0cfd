/*
 * Produces the serializer for the Default singleton. It encodes an empty structure, and decoding
 * hands back the one existing Default instance.
 */
package fleet.ai.frontend.api.internal

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

@InternalSerializationApi
internal object ChatMessageChunkFunctionPersistentProgressTypeDefault1 :
    kotlin.Function0<kotlinx.serialization.KSerializer<*>> {
    /**
     * The serial name here has to equal the Default entry registered in the sealed
     * PersistentProgressType serializer, or lookups by name fail.
     */
    override fun invoke(): KSerializer<Any> =
        ObjectSerializer("fleet.ai.frontend.api.internal.ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.Default", ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.Default)
}
