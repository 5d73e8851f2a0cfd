// Stand-in for the usage-statistics schema field factory (com.jetbrains.fus.reporting.schema.EventFields).
package com.jetbrains.fus.reporting.schema

object EventFields {
  fun Boolean(name: String, description: String? = null) = BooleanEventField(name, description)
  fun Double(name: String, description: String? = null) = DoubleEventField(name, description)
  fun Float(name: String, description: String? = null) = FloatEventField(name, description)
  fun Int(name: String, description: String? = null) = IntEventField(name, description)
  fun Long(name: String, description: String? = null) = LongEventField(name, description)
  fun LongList(name: String, description: String? = null) = LongListEventField(name, description)
  /**
   * allowedValues, like ruleId and regexpRef below, is dropped in this stub; the library keeps
   * them with the field to check the values logged.
   */
  fun String(name: String, allowedValues: List<String>?, description: String? = null) = StringEventField(name, description)
  fun StringValidatedByCustomRule(name: String, ruleId: String, description: String? = null) = StringEventField(name, description)
  /**
   * The fields lambda is never called here; the library's object field keeps the described fields.
   */
  fun Object(name: String, fields: () -> FieldListDescription, description: String? = null) = ObjectEventField(name, description)
  fun ObjectList(name: String, fields: () -> FieldListDescription, description: String? = null) = ObjectListEventField(name, description)
  inline fun <reified T : Enum<T>> Enum(name: String, description: String? = null): EnumEventField<T> =
    EnumEventField(name, description, enumValues<T>().toList()) { it.name }
  fun StringValidatedByRegexp(name: String, regexpRef: String, description: String? = null) = StringEventField(name, description)
  fun AnonymizedId(name: String, description: String? = null) = StringEventField(name, description)
  fun StringListValidatedByCustomRule(name: String, ruleId: String, description: String? = null) = StringListEventField(name, description)
}
