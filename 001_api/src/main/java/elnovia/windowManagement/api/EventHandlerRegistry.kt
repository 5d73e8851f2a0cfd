/*
 * Accepts handlers that answer each event, returning a registration to cancel.
 */
package elnovia.windowManagement.api

interface EventHandlerRegistry {
  fun registerHandler(eventHandler: (Event<*>) -> EventHandlerResult): EventHandlerRegistration
}
