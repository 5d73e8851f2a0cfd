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
    assertEquals(Keys.Tab, Key.valueOf("TAB"))
    assertEquals(Keys.ArrowLeft, Key.valueOf("arrowleft"))
    assertFailsWith<IllegalArgumentException> { Key.valueOf("NoSuchKey") }
  }

  @Test
  fun `classification properties read the key's own set`() {
    assertTrue(Keys.Shift.isModifierKey)
    assertFalse(Keys.Shift.isLetterKey)
    assertTrue(Keys.ArrowUp.isArrowKey && Keys.ArrowUp.isNavigationKey)
    assertTrue(Key("Unregistered", setOf(Keys.Classifications.Media)).isMediaKey)
  }
}
