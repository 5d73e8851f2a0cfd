/*
 * Builds a polymorphic serializer for the sealed in-file location hierarchy from five subclass and
 * serializer pairs. It uses the same internal serialization opt-in as the wider location
 * serializer, but lists only file-scoped subclasses.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
package fleet.protocol.code.daemon

import fleet.api.FileDescriptor
import fleet.api.LocationInFile
import fleet.api.SourcePosition
import fleet.api.SourceRange
import fleet.api.SymbolLocation
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

/**
 * Lazily provides the polymorphic serializer for the sealed [LocationInFile] hierarchy.
 */
private object ResolveDelayedActionChildSerializers1 : () -> KSerializer<LocationInFile> {
  override fun invoke(): KSerializer<LocationInFile> {
    // Directory, lazy and unknown locations are absent here, so only the five listed kinds can
    // pass through. Both arrays must keep the same order.
    return SealedClassSerializer<LocationInFile>("fleet.api.LocationInFile", LocationInFile::class,
        arrayOf(
      FileDescriptor.Address::class,
      FileDescriptor.Document::class,
      SourcePosition::class,
      SourceRange::class,
      SymbolLocation::class), arrayOf(
      FileDescriptor.Address.serializer(),
      FileDescriptor.Document.serializer(),
      SourcePosition.serializer(),
      SourceRange.serializer(),
      SymbolLocation.serializer()), emptyArray<Annotation>())
  }
}
