// Stands in for the host platform's fixed-size bit set (fleet.util.BitSet): bits 0 until size, kept in 64-bit words.
package fleet.util

/** Holds the bits below [size] of [words]; words beyond those are not read. */
class BitSet(val size: Int, words: LongArray) {
  private val words: LongArray = LongArray((size + 63) / 64) { i -> words.getOrElse(i) { 0L } }.also { w ->
    if (size % 64 != 0 && w.isNotEmpty()) w[w.size - 1] = w[w.size - 1] and ((1L shl (size % 64)) - 1)
  }

  fun toLongArray(): LongArray = words.copyOf()

  /** The first set bit at [from] or after it, or -1. */
  fun nextSetBit(from: Int = 0): Int = (maxOf(from, 0) until size).firstOrNull { words[it / 64] and (1L shl (it % 64)) != 0L } ?: -1
}
