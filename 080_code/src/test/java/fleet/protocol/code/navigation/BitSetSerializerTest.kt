/*
 * Checks that BitSetSerializer writes a bit set as its words followed by its size, and reads it
 * back.
 */
package fleet.protocol.code.navigation

import fleet.util.BitSet
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals

class BitSetSerializerTest {
  @Test
  fun `a bit set round-trips with its size`() {
    // bits 1, 4 and 69 of a 70-bit set: two words, then the size
    val bits = BitSet(70, longArrayOf(0b10010, 1L shl 5))
    val json = Json.encodeToString(BitSetSerializer, bits)
    // 0b10010 is 18 and 1 shl 5 is 32, followed by the size 70.
    assertEquals("[18,32,70]", json)
    val decoded = Json.decodeFromString(BitSetSerializer, json)
    assertEquals(70, decoded.size)
    assertEquals(listOf(18L, 32L), decoded.toLongArray().toList())
  }
}
