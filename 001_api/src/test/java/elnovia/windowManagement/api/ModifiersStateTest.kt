/*
 * Checks ModifiersState.toString for a two-key state and the empty NONE state.
 */
package elnovia.windowManagement.api

import kotlin.test.Test
import kotlin.test.assertEquals

class ModifiersStateTest {
  @Test
  fun `toString joins the keys with a dash and NONE prints nothing`() {
    // linkedSetOf keeps insertion order, so the expected text is fixed.
    assertEquals("Control-Shift", ModifiersState(linkedSetOf(ModifierKey("Control"), ModifierKey("Shift"))).toString())
    assertEquals("", ModifiersState.NONE.toString())
  }
}
