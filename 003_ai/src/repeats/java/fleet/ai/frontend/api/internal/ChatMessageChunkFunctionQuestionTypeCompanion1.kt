/*
 * Builds a polymorphic serializer for Question.Type with two singleton subclasses, Confirmation
 * and MultiChoice. The subclass and serializer arrays correspond by index, so their order and
 * length must match. Each subtype's fully qualified serial name is the discriminator used to
 * choose the subtype when decoding.
 */
package fleet.ai.frontend.api.internal

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.internal.ObjectSerializer

// Serializer for the sealed type, covering each of its object subtypes.
@InternalSerializationApi
internal object ChatMessageChunkFunctionQuestionTypeCompanion1 :
    kotlin.Function0<kotlinx.serialization.KSerializer<*>> {
    /**
     * The cast widens the result to the declared KSerializer<Any>. An empty annotation array means
     * no class-level annotations are attached.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): KSerializer<Any> =
        SealedClassSerializer("fleet.ai.frontend.api.internal.ChatMessageChunk.Function.Question.Type", ChatMessageChunk.Function.Question.Type::class, arrayOf(ChatMessageChunk.Function.Question.Type.Confirmation::class, ChatMessageChunk.Function.Question.Type.MultiChoice::class), arrayOf(ObjectSerializer("fleet.ai.frontend.api.internal.ChatMessageChunk.Function.Question.Type.Confirmation", ChatMessageChunk.Function.Question.Type.Confirmation), ObjectSerializer("fleet.ai.frontend.api.internal.ChatMessageChunk.Function.Question.Type.MultiChoice", ChatMessageChunk.Function.Question.Type.MultiChoice)), arrayOf<Annotation>()) as KSerializer<Any>
}
