package fleet.lang.intellij.common

/**
 * A text of [length] chars read through [read] in blocks of [bufferSize], each block once, when first
 * needed.
 */
internal class BufferedText(private val bufferSize: Int, private val length: Int, private val read: (from: Int, until: Int) -> CharSequence) {
  private val blocks = HashMap<Int, CharSequence>()

  fun charAt(index: Int): Char =
    blocks.getOrPut(index / bufferSize) { (index / bufferSize * bufferSize).let { read(it, minOf(it + bufferSize, length)) } }[index % bufferSize]

  fun charSequence(from: Int, until: Int): CharSequence = object : CharSequence {
    override val length: Int get() = until - from
    override fun get(index: Int): Char = charAt(from + index)
    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence = charSequence(from + startIndex, from + endIndex)
    override fun toString(): String = String(CharArray(until - from) { charAt(from + it) })
  }
}

internal fun bufferedText(bufferSize: Int, length: Int, read: (from: Int, until: Int) -> CharSequence): BufferedText =
  BufferedText(bufferSize, length, read)

/** The chars from [from] up to [until]. */
internal fun CharSequence.text(from: Int, until: Int): CharSequence = subSequence(from, until)
