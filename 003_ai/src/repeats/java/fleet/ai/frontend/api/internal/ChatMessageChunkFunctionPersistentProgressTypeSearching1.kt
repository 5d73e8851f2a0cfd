/*
 * Produces the serializer for the Searching singleton. No fields are written, and decoding always
 * returns the existing Searching object.
 */
package fleet.ai.frontend.api.internal

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

@InternalSerializationApi
internal object ChatMessageChunkFunctionPersistentProgressTypeSearching1 :
    kotlin.Function0<kotlinx.serialization.KSerializer<*>> {
    /**
     * The serial name passed here must stay identical to the Searching entry in the sealed
     * serializer's list.
     */
    override fun invoke(): KSerializer<Any> =
        ObjectSerializer("fleet.ai.frontend.api.internal.ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.Searching", ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.Searching)
}
