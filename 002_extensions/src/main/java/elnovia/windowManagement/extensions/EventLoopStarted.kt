/*
 * Declares an event kind with the identifier "EventLoopStarted" that defines no property keys.
 */
package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Event

object EventLoopStarted : Event.Declaration<EventLoopStarted>(Event.Identifier("EventLoopStarted"))
