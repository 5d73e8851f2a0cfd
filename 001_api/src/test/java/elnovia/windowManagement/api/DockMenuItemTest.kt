/*
 * Checks that items built by windowsJumpListRecentItem compare and hash by their identifier and
 * property values, not by identity.
 */
package elnovia.windowManagement.api

import elnovia.windowManagement.extensions.windowsJumpListRecentItem
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals

class DockMenuItemTest {
  @Test
  fun `items with the same identifier and equal properties are equal and hash alike`() {
    val first = windowsJumpListRecentItem("Project", "--open project", icon = "icon.ico" to 0)
    val second = windowsJumpListRecentItem("Project", "--open project", icon = "icon.ico" to 0)
    assertEquals(first, second)
    assertEquals(first.hashCode(), second.hashCode())
    // Different Description and Icon properties make the items unequal despite the same title and
    // argument.
    assertNotEquals(first, windowsJumpListRecentItem("Project", "--open project", description = "Recent"))
  }
}
