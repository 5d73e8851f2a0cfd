/*
 * What an event handler answers: whether it consumed the event.
 */
package elnovia.windowManagement.api

enum class EventHandlerResult { Handled, Unhandled }
