/*
 * Produces the serializer for the MultiChoice singleton. It encodes an empty structure, and
 * decoding yields the one MultiChoice instance.
 */
package fleet.ai.frontend.api.internal

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

@InternalSerializationApi
internal object ChatMessageChunkFunctionQuestionTypeMultiChoice1 :
    kotlin.Function0<kotlinx.serialization.KSerializer<*>> {
    /**
     * The serial name must stay equal to the MultiChoice entry in the sealed serializer so that
     * name-based lookup resolves.
     */
    override fun invoke(): KSerializer<Any> =
        ObjectSerializer("fleet.ai.frontend.api.internal.ChatMessageChunk.Function.Question.Type.MultiChoice", ChatMessageChunk.Function.Question.Type.MultiChoice)
}
