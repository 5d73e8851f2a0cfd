// Stand-in for the AI code library's access to a file system by its kind of path (ai.grazie.code.files.model.FileSystemProvider).
package ai.grazie.code.files.model

interface FileSystemProvider {
  interface Serialization<Path> {
    fun fromAbsoluteString(address: String): Path

    fun fromRelativeString(base: Path, other: String): Path

    suspend fun name(address: Path): String

    suspend fun extension(address: Path): String?

    @Deprecated("Use toAbsolutePathString instead", ReplaceWith("toAbsolutePathString(path)"))
    fun toPathString(address: Path): String

    fun toAbsolutePathString(path: Path): String
  }

  interface Select<Path> : Serialization<Path> {
    suspend fun exists(path: Path): Boolean

    suspend fun parent(address: Path): Path?

    @Deprecated("Use relativize instead", ReplaceWith("relativize(root, path)"))
    suspend fun relative(root: Path, address: Path): String?

    suspend fun relativize(root: Path, path: Path): String?

    suspend fun metadata(address: Path): FileMetadata

    suspend fun list(address: Path): List<Path>
  }

  interface Read<Path> : Serialization<Path> {
    suspend fun size(address: Path): Long

    suspend fun read(address: Path): ByteArray
  }
}
