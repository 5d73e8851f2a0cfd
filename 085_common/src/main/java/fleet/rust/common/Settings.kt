/*
 * Declares the rust-analyzer options as settings keys and turns the non-default ones into a nested
 * map for a given file. Every key in rustAnalyzerSettings has a name, a default value, a
 * serializer and the shared defaultSettingsLocations set, and the list is indexed by its dotted
 * name. settingsAsMap goes through that index in order, looks up each key's value for a
 * FileAddress with querySettings, and drops values that equal the default. It then passes each
 * remaining name and value to setIn, which splits the name on dots and writes the value into
 * nested maps, so the output mirrors the dotted structure without the leading segment.
 * newLspSettingsKey sits apart from that index and never reaches settingsAsMap.
 */
package fleet.rust.common

import fleet.api.FileAddress
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettings
import fleet.util.enumSetOf
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement

/**
 * Every entry in rustAnalyzerSettings uses this one set, so all of them can be stored only at the
 * PROJECT location, and changing it changes them all. Kotlin initializes top-level properties of a
 * file in textual order, so this declaration must stay above the list that reads it, or the list
 * would capture an uninitialized value.
 */
internal val defaultSettingsLocations = enumSetOf(SettingsLocation.PROJECT)

/**
 * This key is not part of rustAnalyzerSettings, so settingsAsMap never reads or emits it. Unlike
 * the rust-analyzer keys, it is limited to the HOST location and holds a Boolean that defaults to
 * false.
 */
val newLspSettingsKey: SettingsKey<Boolean> = SettingsKey("ff.newLsp", false, Boolean.serializer(), false, locations = enumSetOf(SettingsLocation.HOST))

/**
 * Entries hold Boolean, String, Int, List<String> or Map<String, JsonElement> values, and the
 * map-typed ones take arbitrary JSON per entry. associateBy keys each entry by its name into an
 * insertion-ordered map, so settingsAsMap visits them in the order listed here. If a name were
 * listed twice, associateBy would keep only the later entry and the earlier one would be dropped
 * without notice. Each name must start with one segment followed by a dot, because setIn drops the
 * first segment and needs at least one left.
 */
val rustAnalyzerSettings = listOf<SettingsKey<out Any>>(

  SettingsKey("rust-analyzer.assist.emitMustUse",false, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.assist.expressionFillDefault","todo", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cachePriming.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cachePriming.numThreads",0, Int.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cargo.autoreload",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cargo.buildScripts.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cargo.buildScripts.invocationLocation","workspace", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cargo.buildScripts.invocationStrategy","per_workspace", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cargo.buildScripts.overrideCommand","", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cargo.buildScripts.useRustcWrapper",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey<List<String>>("rust-analyzer.cargo.extraArgs",listOf(), ListSerializer(String.serializer()), false, locations = defaultSettingsLocations),
  SettingsKey<Map<String, JsonElement>>("rust-analyzer.cargo.extraEnv",mapOf(), MapSerializer(String.serializer(), JsonElement.serializer()), false, locations = defaultSettingsLocations),
  SettingsKey<List<String>>("rust-analyzer.cargo.features",listOf(), ListSerializer(String.serializer()), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cargo.noDefaultFeatures",false, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cargo.sysroot","discover", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cargo.sysrootSrc","", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cargo.target","", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey<List<String>>("rust-analyzer.cargo.unsetTest",listOf("core"), ListSerializer(String.serializer()), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.checkOnSave",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.check.allTargets",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.check.command","check", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey<List<String>>("rust-analyzer.check.extraArgs",listOf(), ListSerializer(String.serializer()), false, locations = defaultSettingsLocations),
  SettingsKey<Map<String, JsonElement>>("rust-analyzer.check.extraEnv" ,mapOf(), MapSerializer(String.serializer(), JsonElement.serializer()), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.check.features","", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.check.invocationLocation","workspace", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.check.invocationStrategy","per_workspace", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.check.noDefaultFeatures","", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.check.overrideCommand","", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.check.targets","", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.completion.autoimport.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.completion.autoself.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.completion.callable.snippets","fill_arguments", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.completion.limit",10000, Int.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.completion.postfix.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.completion.privateEditable.enable",false, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey<Map<String, JsonElement>>("rust-analyzer.completion.snippets.custom",emptyMap(), MapSerializer(String.serializer(), JsonElement.serializer()), false, locations = defaultSettingsLocations),
  SettingsKey<List<String>>("rust-analyzer.diagnostics.disabled",listOf(), ListSerializer(String.serializer()), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.diagnostics.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.diagnostics.experimental.enable",false, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey<Map<String, JsonElement>>("rust-analyzer.diagnostics.remapPrefix",emptyMap(), MapSerializer(String.serializer(), JsonElement.serializer()), false, locations = defaultSettingsLocations),
  SettingsKey<List<String>>("rust-analyzer.diagnostics.warningsAsHint",listOf(), ListSerializer(String.serializer()), false, locations = defaultSettingsLocations),
  SettingsKey<List<String>>("rust-analyzer.diagnostics.warningsAsInfo",listOf(), ListSerializer(String.serializer()), false, locations = defaultSettingsLocations),
  SettingsKey<List<String>>("rust-analyzer.files.excludeDirs",listOf(), ListSerializer(String.serializer()), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.files.watcher","client", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.highlightRelated.breakPoints.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.highlightRelated.closureCaptures.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.highlightRelated.exitPoints.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.highlightRelated.references.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.highlightRelated.yieldPoints.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.hover.actions.debug.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.hover.actions.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.hover.actions.gotoTypeDef.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.hover.actions.implementations.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.hover.actions.references.enable",false, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.hover.actions.run.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.hover.documentation.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.hover.documentation.keywords.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.hover.links.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.imports.granularity.enforce",false, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.imports.granularity.group","crate", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.imports.group.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.imports.merge.glob",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.imports.prefer.no.std",false, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.imports.prefix","plain", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.bindingModeHints.enable",false, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.chainingHints.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.closingBraceHints.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.closingBraceHints.minLines",25, Int.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.closureReturnTypeHints.enable","never", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.closureStyle","impl_fn", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.discriminantHints.enable","never", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.expressionAdjustmentHints.enable","never", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.expressionAdjustmentHints.hideOutsideUnsafe",false, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.expressionAdjustmentHints.mode","prefix", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.lifetimeElisionHints.enable","never", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.lifetimeElisionHints.useParameterNames",false, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.maxLength",25, Int.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.parameterHints.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.reborrowHints.enable","never", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.renderColons",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.typeHints.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.typeHints.hideClosureInitialization",false, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.typeHints.hideNamedConstructor",false, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.interpret.tests",false, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.joinLines.joinAssignments",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.joinLines.joinElseIf",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.joinLines.removeTrailingComma",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.joinLines.unwrapTrivialBlock",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.lens.debug.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.lens.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.lens.implementations.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.lens.location","above_name", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.lens.references.adt.enable",false, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.lens.references.enumVariant.enable",false, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.lens.references.method.enable",false, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.lens.references.trait.enable",false, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.lens.run.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey<List<String>>("rust-analyzer.linkedProjects",listOf(), ListSerializer(String.serializer()), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.lru.capacity",128, Int.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey<Map<String, JsonElement>>("rust-analyzer.lru.query.capacities",emptyMap(), MapSerializer(String.serializer(), JsonElement.serializer()), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.notifications.cargoTomlNotFound",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.numThreads",0, Int.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.procMacro.attributes.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.procMacro.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey<Map<String, JsonElement>>("rust-analyzer.procMacro.ignored",emptyMap(), MapSerializer(String.serializer(), JsonElement.serializer()), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.procMacro.server","", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.references.excludeImports",false, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.runnables.command","", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey<List<String>>("rust-analyzer.runnables.extraArgs",listOf(), ListSerializer(String.serializer()), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.rustc.source","", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey<List<String>>("rust-analyzer.rustfmt.extraArgs",listOf(), ListSerializer(String.serializer()), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.rustfmt.overrideCommand","", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.rustfmt.rangeFormatting.enable",false, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.semanticHighlighting.doc.comment.inject.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.semanticHighlighting.operator.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.semanticHighlighting.operator.specialization.enable",false, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.semanticHighlighting.punctuation.enable",false, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.semanticHighlighting.punctuation.separate.macro.bang",false, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.semanticHighlighting.punctuation.specialization.enable",false, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.semanticHighlighting.strings.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.signatureInfo.detail","full", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.signatureInfo.documentation.enable",true, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.typing.autoClosingAngleBrackets.enable",false, Boolean.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.workspace.symbol.search.kind","only_types", String.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.workspace.symbol.search.limit",128, Int.serializer(), false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.workspace.symbol.search.scope","workspace", String.serializer(), false, locations = defaultSettingsLocations),
).associateBy { it.key }

/**
 * Returns only the settings whose value for f differs from its default, nested by the name
 * segments after the first. For example, if cargo.features resolves to ["serde"] and every other
 * key is at its default, the result is {cargo={features=[serde]}}. If every key is at its default,
 * the result is an empty map.
 */
fun settingsAsMap(f: FileAddress) : Map<String, Any?> {
  // Values are Any? because a slot holds either a nested map built by setIn or a setting value of
  // any of the listed types.
  val result = mutableMapOf<String, Any?>()
  // Each Map.Entry is split into its name and its SettingsKey. The name always equals setting.key
  // because the map was built with associateBy on that property.
  for ((key, setting) in rustAnalyzerSettings) {
    // The lookup is done for this file's address, and each key is queried separately, once per
    // call.
    val settingValue = querySettings(setting, f)
    // This uses equals, so lists and maps compare by content. A value set explicitly to its
    // default, such as an empty extraArgs list or completion.limit set to 10000, is
    // indistinguishable from an unset one and is left out. No default here is null, so a null
    // lookup result would count as different and be written as null.
    if (settingValue != setting.defaultValue) {
      // The full dotted name is passed, and setIn handles dropping the leading segment and
      // creating the intermediate maps.
      result.setIn(key, settingValue)
    }
  }
  // Returned under the read-only Map type, but the nested values are the MutableMaps that setIn
  // created.
  return result
}

// Puts the value into nested maps along the dotted path, skipping its first segment.
private fun MutableMap<String, Any?>.setIn(path: String, value: Any?) {
  // For "rust-analyzer.inlayHints.typeHints.enable" this gives [inlayHints, typeHints, enable]. A
  // path without a dot would give an empty list, and the following last() would throw
  // NoSuchElementException.
  val parts = path.split(".").drop(1)
  // The final segment names the slot that receives the value, for example "enable" in the trace
  // above.
  val lastKey = parts.last()
  // Starts at the receiver and is moved one level down per intermediate segment, so after the loop
  // it points to the map that owns lastKey.
  var map = this
  // Only the segments between the dropped prefix and the last one become map levels. For a
  // two-part name such as "rust-analyzer.checkOnSave" this list is empty, and the value lands
  // directly in the receiver.
  for (part in parts.dropLast(1)) {
    // computeIfAbsent creates a level on first use and reuses it afterwards, so siblings such as
    // lens.enable and lens.run.enable share the one "lens" map. The cast assumes that whatever
    // already sits at this segment is a map. If one name ended where another name continued, for
    // example a.b holding a value and a.b.c needing a map there, the cast would throw
    // ClassCastException.
    map = map.computeIfAbsent(part) { mutableMapOf<String, Any?>() } as MutableMap<String, Any?>
  }
  // Any value already stored under this key is replaced. If a nested map built for a longer name
  // sat here, it would be lost, so with such overlapping names the result would depend on the
  // order in which settingsAsMap visits the keys.
  map[lastKey] = value
}
