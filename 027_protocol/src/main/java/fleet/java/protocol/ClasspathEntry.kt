package fleet.java.protocol

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

/**
 * One entry of a source set's classpath: a library with its files, or another source set.
 */
@Serializable
sealed interface ClasspathEntry

@Serializable
data class LibraryClasspathEntry(val name: String, val files: List<FileAddress>) : ClasspathEntry

@Serializable
data class SourceSetClasspathEntry(
  @Serializable(with = JvmSourceSetIdSerializer::class)
  val sourceSetId: JvmSourceSetId,
) : ClasspathEntry
