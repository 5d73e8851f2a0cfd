package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.MutableBoundedOpenPropertyMap

/** Builds an event of the declared kind with the properties that [builder] sets. */
fun <T : Event.Declaration<T>> buildEvent(declaration: T, builder: MutableBoundedOpenPropertyMap<Event<*>, Any>.() -> Unit): Event<T> {
  val properties = FleetUtilMutableBoundedOpenPropertyMap.empty<Event<*>, Any>()
  properties.builder()
  return Event(declaration, properties)
}
