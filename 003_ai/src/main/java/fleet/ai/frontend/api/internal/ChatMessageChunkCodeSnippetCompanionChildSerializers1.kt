/*
 * Hands out the generated serializer of CodeSnippetType through a no-argument function, so it is
 * fetched only when invoke is called.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.patcher.CodeSnippetType
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer

@InternalSerializationApi
internal object ChatMessageChunkCodeSnippetCompanionChildSerializers1 :
    kotlin.Function0<kotlinx.serialization.KSerializer<*>> {
    override fun invoke(): KSerializer<CodeSnippetType> =
        CodeSnippetType.serializer()
}
