/*
 * Declares the input-method event for cursor movement under a subtype identifier built from
 * "CursorMoved", with two Long properties.
 */
package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.InputMethodEvent
import elnovia.windowManagement.api.PropertyPresence

object CursorMovedInputMethodEvent : Event.Declaration<CursorMovedInputMethodEvent>(InputMethodEvent.subtypeIdentifier("CursorMoved")), InputMethodEvent {
  /**
   * Both keys wrap their Long in PropertyPresence, so handlers must check whether a value is
   * present instead of reading one directly.
   */
  val insertionOffset: Event.PropertyKey<PropertyPresence<Long>> = Event.PropertyKey("InsertionOffset")

  val visiblePosition: Event.PropertyKey<PropertyPresence<Long>> = Event.PropertyKey("VisiblePosition")
}
