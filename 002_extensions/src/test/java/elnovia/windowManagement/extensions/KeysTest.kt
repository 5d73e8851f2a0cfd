/*
 * Checks Key.valueOf: lookup ignoring case, classification flags of found keys, membership in
 * values(), and failure on unknown identifiers.
 */
package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Key
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

class KeysTest {
  @Test
  fun `valueOf finds the defined keys ignoring case, with their classifications, and throws for an unknown identifier`() {
    val tab = Key.valueOf("tab")
    // Lowercase input still yields the canonical identifier.
    assertEquals("Tab", tab.identifier)
    assertTrue(tab.isWhitespaceKey && Key.valueOf("F5").isFunctionKey && Key.valueOf("a").isLetterKey)
    assertTrue(Key.valueOf("ArrowUp").let { it.isArrowKey && it.isNavigationKey })
    assertTrue(tab in Key.values())
    // An unknown name throws IllegalArgumentException instead of returning null.
    assertFailsWith<IllegalArgumentException> { Key.valueOf("NoSuchKey") }
  }
}
