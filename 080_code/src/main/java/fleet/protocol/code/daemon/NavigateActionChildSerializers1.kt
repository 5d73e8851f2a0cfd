/*
 * Builds a polymorphic serializer for the sealed location hierarchy by pairing each concrete
 * subclass with that subclass's own serializer. The file-level opt-in and suppressions let the
 * code call the sealed-class serializer constructor, which is marked as internal serialization
 * API.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
package fleet.protocol.code.daemon

import fleet.api.Directory
import fleet.api.FileDescriptor
import fleet.api.LazyLocation
import fleet.api.Location
import fleet.api.SourcePosition
import fleet.api.SourceRange
import fleet.api.SymbolLocation
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

/**
 * Lazily provides the polymorphic serializer for the sealed [Location] hierarchy.
 */
private object NavigateActionChildSerializers1 : () -> KSerializer<Location> {
  override fun invoke(): KSerializer<Location> {
    // The class and serializer arrays are matched by position, so the Nth class must line up with
    // the Nth serializer. A subclass left out of both arrays cannot be written or read through
    // this serializer. The string is the serial name of the base type.
    return SealedClassSerializer<Location>("fleet.api.Location", Location::class,
        arrayOf(
      Directory::class,
      LazyLocation::class,
      Location.Unknown::class,
      FileDescriptor.Address::class,
      FileDescriptor.Document::class,
      SourcePosition::class,
      SourceRange::class,
      SymbolLocation::class), arrayOf(
      Directory.serializer(),
      LazyLocation.serializer(),
      Location.Unknown.serializer(),
      FileDescriptor.Address.serializer(),
      FileDescriptor.Document.serializer(),
      SourcePosition.serializer(),
      SourceRange.serializer(),
      SymbolLocation.serializer()), emptyArray<Annotation>())
  }
}
