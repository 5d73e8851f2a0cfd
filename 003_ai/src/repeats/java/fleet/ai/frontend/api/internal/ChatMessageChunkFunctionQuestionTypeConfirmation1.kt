/*
 * Produces the serializer for the Confirmation singleton. Encoding emits no fields, and decoding
 * returns the existing Confirmation instance.
 */
package fleet.ai.frontend.api.internal

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

@InternalSerializationApi
internal object ChatMessageChunkFunctionQuestionTypeConfirmation1 :
    kotlin.Function0<kotlinx.serialization.KSerializer<*>> {
    /**
     * This serial name must match the Confirmation entry registered in the sealed Question.Type
     * serializer.
     */
    override fun invoke(): KSerializer<Any> =
        ObjectSerializer("fleet.ai.frontend.api.internal.ChatMessageChunk.Function.Question.Type.Confirmation", ChatMessageChunk.Function.Question.Type.Confirmation)
}
