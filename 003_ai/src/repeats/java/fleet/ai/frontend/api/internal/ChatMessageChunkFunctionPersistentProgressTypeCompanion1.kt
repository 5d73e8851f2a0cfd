/*
 * Builds a polymorphic serializer for PersistentProgressType whose three known subclasses,
 * Creating, Default and Searching, are singleton objects. The class array and the serializer array
 * are paired by position, so they must keep the same order and length, and a new subtype has to be
 * added to both. Each ObjectSerializer is keyed by the subtype's fully qualified serial name,
 * which is written as the type discriminator on encoding and matched on decoding.
 */
package fleet.ai.frontend.api.internal

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.internal.ObjectSerializer

// Serializer for the sealed type, covering each of its object subtypes.
@InternalSerializationApi
internal object ChatMessageChunkFunctionPersistentProgressTypeCompanion1 :
    kotlin.Function0<kotlinx.serialization.KSerializer<*>> {
    /**
     * The unchecked cast widens the result to the declared KSerializer<Any>. The empty annotation
     * array attaches no class annotations to the descriptor.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): KSerializer<Any> =
        SealedClassSerializer("fleet.ai.frontend.api.internal.ChatMessageChunk.Function.PersistentProgress.PersistentProgressType", ChatMessageChunk.Function.PersistentProgress.PersistentProgressType::class, arrayOf(ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.Creating::class, ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.Default::class, ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.Searching::class), arrayOf(ObjectSerializer("fleet.ai.frontend.api.internal.ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.Creating", ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.Creating), ObjectSerializer("fleet.ai.frontend.api.internal.ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.Default", ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.Default), ObjectSerializer("fleet.ai.frontend.api.internal.ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.Searching", ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.Searching)), arrayOf<Annotation>()) as KSerializer<Any>
}
