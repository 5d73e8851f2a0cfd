// Stand-in for the usage-statistics schema field (com.jetbrains.fus.reporting.schema.EventField).
package com.jetbrains.fus.reporting.schema

import kotlin.reflect.KProperty

open class EventField<T>(val name: String, val description: String? = null) {
  private var value: T? = null

  /** A field declared as a property of a field list (`var x by field(...)`) keeps the value last set. */
  operator fun getValue(thisRef: Any?, property: KProperty<*>): T? = value

  operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
    this.value = value
  }
}
