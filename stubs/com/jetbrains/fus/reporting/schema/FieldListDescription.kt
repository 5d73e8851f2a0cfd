// Stand-in for the usage-statistics event description (com.jetbrains.fus.reporting.schema.FieldListDescription).
package com.jetbrains.fus.reporting.schema

abstract class FieldListDescription {
  private val myFields = ArrayList<EventField<*>>()
  val fields: List<EventField<*>> get() = myFields

  fun <F : EventField<*>> field(field: F): F = field.also { myFields.add(it) }
}
