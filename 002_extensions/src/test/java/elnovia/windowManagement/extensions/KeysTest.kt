package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Key
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class KeysTest {
  @Test
  fun `valueOf ignores case and throws for an unknown identifier`() {
    val tab = key("Tab", setOf(Keys.Classifications.Whitespace))
    assertEquals(tab, Key.valueOf("TAB"))
    assertFailsWith<IllegalArgumentException> { Key.valueOf("NoSuchKey") }
  }

  @Test
  fun `classification properties read the key's own set`() {
    val shift = Key("Shift", setOf(Keys.Classifications.Modifier))
    assertTrue(shift.isModifierKey)
    assertFalse(shift.isLetterKey)
    assertTrue(Key("ArrowUp", setOf(Keys.Classifications.Navigation, Keys.Classifications.Arrow)).let { it.isArrowKey && it.isNavigationKey })
  }
}
