/*
 * Handle given when registering an event handler; cancel withdraws that handler.
 */
package elnovia.windowManagement.api

interface EventHandlerRegistration {
  fun cancel()
}
