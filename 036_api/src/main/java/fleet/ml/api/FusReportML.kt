/*
 * Converts ML logging field descriptions and their values into FUS reporting schema fields and
 * plain values. toEventField maps each ML field kind to a schema field, recursing through
 * createObjectEvent for object fields. toFleetValue flattens an EventPair's data, turning nested
 * object data into name-to-value maps. registerEventIfNeeded reuses an event already in a group
 * under the same name, or else registers a new one.
 */
package fleet.ml.api

import com.jetbrains.fus.reporting.schema.EventField
import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FieldListDescription
import com.jetbrains.fus.reporting.schema.VarargEventId
import com.jetbrains.ml.api.logs.BooleanEventField
import com.jetbrains.ml.api.logs.ClassEventField
import com.jetbrains.ml.api.logs.DoubleEventField
import com.jetbrains.ml.api.logs.EnumEventField
import com.jetbrains.ml.api.logs.EventPair
import com.jetbrains.ml.api.logs.FloatEventField
import com.jetbrains.ml.api.logs.FloatListEventField
import com.jetbrains.ml.api.logs.IntEventField
import com.jetbrains.ml.api.logs.IntListEventField
import com.jetbrains.ml.api.logs.LongEventField
import com.jetbrains.ml.api.logs.LongListEventField
import com.jetbrains.ml.api.logs.ObjectEventData
import com.jetbrains.ml.api.logs.ObjectEventField
import com.jetbrains.ml.api.logs.ObjectListEventField
import com.jetbrains.ml.api.logs.RuleBasedStringEventField
import com.jetbrains.ml.api.logs.StringEventField

import fleet.api.workspace.document.LanguageId

/**
 * Branches are tested in order, so the first matching type wins. The enum transform cast is
 * unchecked because the star projection erases its parameter type. Unmatched field kinds, and
 * language fields with a null ruleId, throw IllegalArgumentException.
 */
@Suppress("UNCHECKED_CAST")
internal fun com.jetbrains.ml.api.logs.EventField<*>.toEventField(): EventField<*> = when (this) {
  is BooleanEventField -> EventFields.Boolean(name, lazyDescription())
  is DoubleEventField -> EventFields.Double(name, lazyDescription())
  is EnumEventField<*> -> com.jetbrains.fus.reporting.schema.EnumEventField(
    name,
    lazyDescription(),
    enumClass.enumConstants.toList(),
    transform as (Enum<*>) -> String
  )
  is FloatEventField -> EventFields.Float(name, lazyDescription())
  is IntEventField -> EventFields.Int(name, lazyDescription())
  is IntListEventField -> EventFields.LongList(name, lazyDescription())
  is LongEventField -> EventFields.Long(name, lazyDescription())
  is LongListEventField -> EventFields.LongList(name, lazyDescription())
  is ObjectEventField -> EventFields.Object(name, { this.creator() }, lazyDescription())
  is ObjectListEventField -> EventFields.ObjectList(name, { this.creator() }, lazyDescription())
  is LanguageEventField -> EventFields.StringValidatedByCustomRule(name, ruleId ?: throw IllegalArgumentException("Set rule for field $name"), lazyDescription())
  is StringEventField -> EventFields.String(name, possibleValues, lazyDescription())
  else -> throw IllegalArgumentException("Not implemented EventField: ${this::class.java.name}")
}

/**
 * Both creators are wrapped in lambdas at their call sites, so nested fields are converted only
 * when the lambda runs, not when toEventField returns.
 */
private fun ObjectListEventField.creator(): FieldListDescription = createObjectEvent(internalObjectDescription.fields)

private fun ObjectEventField.creator(): FieldListDescription = createObjectEvent(objectDescription.fields)

private fun createObjectEvent(fieldsML: List<com.jetbrains.ml.api.logs.EventField<*>>): FieldListDescription =
  object : FieldListDescription() {
    // Each ML field is converted and added in list order; a nested object field recurses back into
    // toEventField.
    init {
      for (mlField in fieldsML) {
        val fleetField = mlField.toEventField()
        field(fleetField)
      }
    }
  }

/**
 * Class and LanguageId data reduce to their name. Object data becomes a map from field name to
 * converted value, and an object list becomes a list of such maps. Because this when is an
 * expression with no else branch, the listed types must cover every subtype of the field type.
 */
internal fun EventPair<*>.toFleetValue(): Any? = when (val typed: com.jetbrains.ml.api.logs.EventField<*> = this.field) {
  is BooleanEventField -> this.data
  is ClassEventField -> (this.data as Class<*>).name
  is LanguageEventField -> (this.data as LanguageId).name
  is DoubleEventField -> this.data
  is EnumEventField<*> -> this.data as Enum<*>
  is FloatEventField -> this.data
  is FloatListEventField -> TODO()
  is IntEventField -> this.data
  is IntListEventField -> TODO()
  is LongEventField -> this.data
  is LongListEventField -> TODO()
  is ObjectEventField -> (this.data as ObjectEventData).values.associate { it.field.name to it.toFleetValue() }
  is ObjectListEventField -> (this.data as List<*>).map { (it as ObjectEventData).values.associate { it.field.name to it.toFleetValue() } }
  is StringEventField -> this.data
  is RuleBasedStringEventField -> serializeRuleBased(typed, this)
}

@Suppress("UNCHECKED_CAST")
private fun <T> serializeRuleBased(
  typed: com.jetbrains.ml.api.logs.EventField<*>,
  data: EventPair<T>): String {
  // The cast restores the pair's type T on the serializer so it can be applied to the stored data.
  return ((typed as RuleBasedStringEventField<*>).serialize as (T) -> String)(data.data)
}

@Suppress("UNCHECKED_CAST")
internal fun EventLogGroup.registerEventIfNeeded(name: String, descriptorSource: () -> FieldListDescription): VarargEventId<out FieldListDescription> {
  // The lookup matches on eventId, and descriptorSource is invoked only when no match is found.
  // Calling this twice with the same name therefore registers the event once and returns that
  // event both times.
  return events.find { it.eventId == name } as VarargEventId<out FieldListDescription>? ?: registerEvent(name, descriptorSource)
}
