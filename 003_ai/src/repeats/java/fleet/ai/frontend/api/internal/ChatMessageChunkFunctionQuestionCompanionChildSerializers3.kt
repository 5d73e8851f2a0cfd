/*
 * Gives access to the generated serializer of Question.Type through a no-argument function,
 * calling that type's serializer() only on invoke.
 */
package fleet.ai.frontend.api.internal

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer

@InternalSerializationApi
internal object ChatMessageChunkFunctionQuestionCompanionChildSerializers3 :
    kotlin.Function0<kotlinx.serialization.KSerializer<*>> {
    override fun invoke(): KSerializer<ChatMessageChunk.Function.Question.Type> =
        ChatMessageChunk.Function.Question.Type.serializer()
}
