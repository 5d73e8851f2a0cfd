/*
 * Returns the first set bit strictly after index, or null when none remains or no bit set exists.
 */
package fleet.workspace.code.navigation

import fleet.util.BitSet

private class UsageFilterNextIndex(private val filterResult: BitSet?) : (Int) -> Int? {
  override fun invoke(index: Int): Int? {
    return filterResult?.nextSetBit(index + 1)?.takeIf { i -> i != -1 }
  }
}
