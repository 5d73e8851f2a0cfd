/*
 * Supplies, on each call, the serializer for a list of LocationInFile values, resolved
 * polymorphically over five concrete subclasses.
 */
package fleet.protocol.code.daemon

import fleet.api.FileDescriptor
import fleet.api.LocationInFile
import fleet.api.SourcePosition
import fleet.api.SourceRange
import fleet.api.SymbolLocation

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.builtins.ListSerializer

/**
 * Lazily evaluated serializer of the [LocationInFile] list held by [DaemonApi.ResolveDelayedAction].
 */
internal object ResolveDelayedActionChildSerializers2 : () -> KSerializer<List<LocationInFile>> {

    /**
     * The opt-in is needed because the SealedClassSerializer constructor is internal serialization
     * API. The class array and the serializer array are parallel, so the entry at each index must
     * be the serializer of the class at that index. A LocationInFile subclass missing from them
     * cannot be encoded. Each invoke builds a new serializer.
     */
    @OptIn(InternalSerializationApi::class)
    override fun invoke(): KSerializer<List<LocationInFile>> =
        ListSerializer(SealedClassSerializer("fleet.api.LocationInFile",
                                             LocationInFile::class,
                                             arrayOf(FileDescriptor.Address::class,
                                                     FileDescriptor.Document::class,
                                                     SourcePosition::class,
                                                     SourceRange::class,
                                                     SymbolLocation::class),
                                             arrayOf(FileDescriptor.Address.serializer(),
                                                     FileDescriptor.Document.serializer(),
                                                     SourcePosition.serializer(),
                                                     SourceRange.serializer(),
                                                     SymbolLocation.serializer())))
}
