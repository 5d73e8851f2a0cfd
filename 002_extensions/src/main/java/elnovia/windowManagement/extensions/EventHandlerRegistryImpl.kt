/*
 * Keeps event handlers in a concurrent map keyed by their registration handles. For each event,
 * runHandlers calls every current handler. registerHandler returns a handle whose cancel removes
 * only that handler's entry.
 */
package elnovia.windowManagement.extensions

import fleet.multiplatform.shims.ConcurrentHashMap

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerRegistration
import elnovia.windowManagement.api.EventHandlerRegistry
import elnovia.windowManagement.api.EventHandlerResult

internal class EventHandlerRegistryImpl : EventHandlerRegistry {

  private val subscriptions = ConcurrentHashMap<EventHandlerRegistration, (Event<*>) -> EventHandlerResult>()

  override fun registerHandler(eventHandler: (Event<*>) -> EventHandlerResult): EventHandlerRegistration {
    // The anonymous object keeps identity equality, so every handle is a distinct map key.
    val result = object : EventHandlerRegistration {
      override fun cancel() {
        subscriptions.remove(this)
      }

    }

    subscriptions.put(result, eventHandler)

    return result
  }

  fun runHandlers(event: Event<*>): EventHandlerResult {
    var aggregatedResult: EventHandlerResult = EventHandlerResult.Unhandled

    // Every handler runs even after another returns Handled. The aggregate only records whether
    // any handler returned Handled, so with no handlers the result stays Unhandled.
    for (f in subscriptions.values) {
      val result = f(event)

      if (result == EventHandlerResult.Handled) {
        aggregatedResult = EventHandlerResult.Handled
      }
    }

    return aggregatedResult
  }
}
