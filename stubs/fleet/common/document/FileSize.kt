// Stand-in for the host's document model: a size in bytes.
package fleet.common.document

@JvmInline
value class FileSize(val bytes: Long) {
  override fun toString(): String = bytes.toString()
}
