/*
 * Adapts one host's filesystem to the FileSystemProvider interfaces. Serialization turns paths
 * into slash-joined strings and back, always under a fixed root. Select and Read delegate those
 * conversions to a Serialization built from the same root. Select adds metadata, listing, parents,
 * relativizing and existence checks; Read adds content, name, extension and size. Each filesystem
 * call first suspends in obtainFileSystem until a filesystem is registered for the host, then
 * casts it to FsApi.
 */
package fleet.ai.frontend.providers

import ai.grazie.code.files.model.FileMetadata
import ai.grazie.code.files.model.FileSystemProvider
import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.exists
import fleet.api.extension
import fleet.api.fileAttributes
import fleet.api.listDirectoryOrNull
import fleet.api.readFile
import fleet.api.unwrap

object FleetFileSystemProvider {

    class Serialization(private val root: Root) : FileSystemProvider.Serialization<ProtocolPath> {
        /**
         * Splitting keeps empty pieces, so "/a/b" becomes components "", "a", "b", and
         * toAbsolutePathString joins them back to "/a/b".
         */
        override fun fromAbsoluteString(path: String): ProtocolPath = ProtocolPath(root, path.split("/"))

        @Deprecated("Use toAbsolutePathString instead", ReplaceWith("toAbsolutePathString(path)"))
        override fun toPathString(path: ProtocolPath): String = toAbsolutePathString(path)

        override fun toAbsolutePathString(path: ProtocolPath): String = path.components.joinToString("/")

        override fun fromRelativeString(base: ProtocolPath, path: String): ProtocolPath = base.resolveChild(path)

        override suspend fun name(path: ProtocolPath): String = path.name

        /**
         * With no dot the default empty string is returned, so "Makefile" gives "" and "a.tar.gz"
         * gives "gz".
         */
        override suspend fun extension(path: ProtocolPath): String = path.name.substringAfterLast('.', "")
    }

    class Select(private val host: HostId, private val root: Root) :
        FileSystemProvider.Select<ProtocolPath>, FileSystemProvider.Serialization<ProtocolPath> by Serialization(root) {

        override suspend fun metadata(path: ProtocolPath): FileMetadata {
            val filesystem = obtainFileSystem(host)
            // A failed attribute lookup becomes null, so the flags below default to a visible,
            // non-directory file.
            val fileAttributes = filesystem.fileAttributes(path, true, false).getOrNull()
            val isHidden = fileAttributes?.isHidden ?: false
            val isDirectory = fileAttributes?.isDirectory ?: false
            val type = if (isDirectory) FileMetadata.FileType.Directory else FileMetadata.FileType.File
            // Any detected charset counts as text; a failed detection or another result falls to
            // Inapplicable.
            val content = when (filesystem.detectCharset(path).getOrNull()) {
                DetectedCharset.Binary -> FileMetadata.FileContent.Binary
                is DetectedCharset.Charset -> FileMetadata.FileContent.Text
                else -> FileMetadata.FileContent.Inapplicable
            }
            return FileMetadata(type, isHidden, content)
        }

        override suspend fun list(path: ProtocolPath): List<ProtocolPath> {
            val filesystem = obtainFileSystem(host)
            // A null listing gives an empty list; each entry is re-resolved by name under the
            // requested path.
            return (filesystem as FsApi).listDirectoryOrNull(path, true, false)?.let {
                it.map { path.resolveChild(it.name) }
            } ?: emptyList()
        }

        override suspend fun parent(path: ProtocolPath): ProtocolPath? = path.parent()

        @Deprecated("Use relativize instead", ReplaceWith("relativize(root, path)"))
        override suspend fun relative(root: ProtocolPath, path: ProtocolPath): String = relativize(root, path)

        override suspend fun relativize(root: ProtocolPath, path: ProtocolPath): String = path.relativeSegmentsTo(root).joinToString("/")

        override suspend fun exists(path: ProtocolPath): Boolean {
            val filesystem = obtainFileSystem(host)
            return (filesystem as FsApi).exists(path)
        }
    }

    class Read(private val host: HostId, private val root: Root) :
        FileSystemProvider.Read<ProtocolPath>, FileSystemProvider.Serialization<ProtocolPath> by Serialization(root) {

        override suspend fun read(path: ProtocolPath): ByteArray = (obtainFileSystem(host) as FsApi).readFile(path).unwrap()

        override suspend fun name(path: ProtocolPath): String = path.name

        /**
         * Unlike the delegated substring rule, the extension here comes from a FileAddress pairing
         * the host with the path.
         */
        override suspend fun extension(path: ProtocolPath): String = FileAddress(host, path).extension

        /**
         * Reports the length attribute; unwrap is applied to the lookup result, as in read.
         */
        override suspend fun size(path: ProtocolPath): Long = (obtainFileSystem(host) as FsApi).fileAttributes(path).unwrap().length
    }
}
