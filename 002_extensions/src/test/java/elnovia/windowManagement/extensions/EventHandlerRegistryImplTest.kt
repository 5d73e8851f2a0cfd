/*
 * Checks that runHandlers answers Handled when any registered handler handles the event, Unhandled
 * when none does, and ignores cancelled registrations.
 */
package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.InputMethodEvent
import kotlin.test.Test
import kotlin.test.assertEquals

class EventHandlerRegistryImplTest {
  @Test
  fun `runHandlers answers Handled when any handler handled the event and skips cancelled ones`() {
    val registry = EventHandlerRegistryImpl()
    val event = InputMethodEvent.textChanged("committed", "composed")
    // With no handlers registered, the event stays unhandled.
    assertEquals(EventHandlerResult.Unhandled, registry.runHandlers(event))
    registry.registerHandler { EventHandlerResult.Unhandled }
    val handling = registry.registerHandler { EventHandlerResult.Handled }
    assertEquals(EventHandlerResult.Handled, registry.runHandlers(event))
    handling.cancel()
    // Only the Unhandled handler is left after cancelling, so the result falls back.
    assertEquals(EventHandlerResult.Unhandled, registry.runHandlers(event))
  }
}
