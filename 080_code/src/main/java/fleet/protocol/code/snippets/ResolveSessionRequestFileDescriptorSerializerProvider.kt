/*
 * Supplies the serializer for FileDescriptor values by returning FileDescriptor.serializer()
 * directly, with no wrapping.
 */
package fleet.protocol.code.snippets

import fleet.api.FileDescriptor
import kotlinx.serialization.KSerializer

internal object ResolveSessionRequestFileDescriptorSerializerProvider : () -> KSerializer<FileDescriptor> {
  override fun invoke(): KSerializer<FileDescriptor> {
    return FileDescriptor.serializer()
  }
}
