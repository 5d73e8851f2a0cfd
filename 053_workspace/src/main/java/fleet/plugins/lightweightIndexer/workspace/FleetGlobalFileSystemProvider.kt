/*
 * Adapts Fleet's host-aware FileAddress to the indexer's FileSystemProvider interfaces for address
 * serialization, directory selection and file reading. Addresses are stored as JSON, so the
 * absolute string form carries the host id as well as the path. Select and Read take their
 * serialization methods by delegation to the Serialization object. Each filesystem operation first
 * suspends until the address's host has a Filesystem, and only then runs against it.
 */
package fleet.plugins.lightweightIndexer.workspace

import ai.grazie.code.files.model.FileMetadata
import ai.grazie.code.files.model.FileSystemProvider

import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.fileAttributes
import fleet.api.getExtension
import fleet.api.getName
import fleet.api.listDirectoryOrNull
import fleet.api.parent
import fleet.api.exists as fsExists
import fleet.api.readFileAndUnwrap
import fleet.api.resolveChild
import fleet.api.unwrap
import fleet.common.topology.Filesystem
import fleet.kernel.waitForNotNull

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal object FleetGlobalFileSystemProvider {

    // Suspends until the filesystem of the given host becomes available.
    private suspend fun obtainFilesystem(host: HostId): Filesystem {
        return waitForNotNull { filesystemLookup(host) }
    }

    object Serialization : FileSystemProvider.Serialization<FileAddress> {
        override fun fromAbsoluteString(address: String): FileAddress {
            // Inverse of toAbsolutePathString: only accepts the JSON form of a FileAddress, not a
            // plain path string.
            return Json.decodeFromString<FileAddress>(address)
        }

        override fun fromRelativeString(base: FileAddress, other: String): FileAddress {
            // The relative string is resolved as a child of base, so the result stays on base's
            // host.
            return base.resolveChild(other)
        }

        override suspend fun name(address: FileAddress): String {
            return address.getName()
        }

        override suspend fun extension(address: FileAddress): String? {
            return address.getExtension()
        }

        @Suppress("OverridingDeprecatedMember")
        @Deprecated("Use toAbsolutePathString instead", ReplaceWith("toAbsolutePathString(path)"))
        override fun toPathString(address: FileAddress): String {
            // Callers of the deprecated method get the JSON encoding as well, not a plain path.
            return toAbsolutePathString(address)
        }

        override fun toAbsolutePathString(path: FileAddress): String {
            // The whole address, host id included, is encoded so fromAbsoluteString can read it back.
            return Json.encodeToString<FileAddress>(path)
        }
    }

    /**
     * Delegation reuses the Serialization object, so the two encode addresses the same way.
     */
    object Select : FileSystemProvider.Select<FileAddress>,
        FileSystemProvider.Serialization<FileAddress> by Serialization {

        override suspend fun exists(path: FileAddress): Boolean {
            return obtainFilesystem(path.hostId).fsExists(path.path)
        }

        override suspend fun parent(address: FileAddress): FileAddress? {
            return address.parent()
        }

        @Suppress("OverridingDeprecatedMember")
        @Deprecated("Use relativize instead", ReplaceWith("relativize(root, path)"))
        override suspend fun relative(root: FileAddress, address: FileAddress): String? {
            return relativize(root, address)
        }

        override suspend fun relativize(root: FileAddress, path: FileAddress): String? {
            // Addresses on different hosts share no common path, so no relative string is produced
            // for them.
            if (root.hostId != path.hostId) return null

            // Throws IllegalStateException when two paths on the same host have different roots.
            check(path.path.root == root.path.root) { "Roots are not expected to be different for the same host: $root and $path" }
            // Segments are joined with the root path's own separator, so the result follows that
            // host's path style.
            return path.path.relativeSegmentsTo(root.path).joinToString(root.path.separator().toString())
        }

        override suspend fun metadata(address: FileAddress): FileMetadata {
            val fileSystem = obtainFilesystem(address.hostId)
            val attributes = fileSystem.fileAttributes(address.path, true, false).unwrap()
            val fileType = if (attributes.isDirectory) FileMetadata.FileType.Directory else FileMetadata.FileType.File
            val charset = fileSystem.detectCharset(address.path).unwrap()
            // Any detected charset counts as text, a binary result as binary, and an undetermined
            // one as inapplicable.
            val fileContent = when (charset) {
                DetectedCharset.Binary -> FileMetadata.FileContent.Binary
                is DetectedCharset.Charset -> FileMetadata.FileContent.Text
                is DetectedCharset.Unknown -> FileMetadata.FileContent.Inapplicable
            }
            // The hidden flag is taken straight from the attributes read above.
            return FileMetadata(fileType, attributes.isHidden, fileContent)
        }

        override suspend fun list(address: FileAddress): List<FileAddress> {
            val fileSystem = obtainFilesystem(address.hostId)
            // A null listing is treated as an empty directory; each entry name is resolved against
            // the directory address, so children keep its host.
            return (fileSystem.listDirectoryOrNull(address.path, true, false) ?: emptyList())
                .map { address.resolveChild(it.name) }
        }
    }

    object Read : FileSystemProvider.Read<FileAddress>, FileSystemProvider.Serialization<FileAddress> by Serialization {
        override suspend fun size(address: FileAddress): Long {
            val fileSystem = obtainFilesystem(address.hostId)
            // The size is the length attribute, read with the default attribute options rather
            // than the flags used in metadata.
            return fileSystem.fileAttributes(address.path).unwrap().length
        }

        override suspend fun read(address: FileAddress): ByteArray {
            val fileSystem = obtainFilesystem(address.hostId)
            // The whole file is returned as one byte array.
            return fileSystem.readFileAndUnwrap(address.path)
        }
    }
}
