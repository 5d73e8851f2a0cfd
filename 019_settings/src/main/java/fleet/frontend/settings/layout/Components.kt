/*
 * Renders one editor row per setting, picking the widget from the setting's schema annotation and
 * serializer kind. renderBySchema is the entry point. Fixed-value schemas and enums become
 * dropdowns, strings and numbers become text fields, booleans use BooleanBoxContent, and every
 * other kind gets a link that opens the settings JSON. A text field parses typed text into a JSON
 * primitive and validates it against the schema. Only valid values are saved, through a saga on
 * the plugin scope, and parse, schema and write errors all go into one shared error state. The
 * toolchain and SDK choosers compose their rows and report whether the current selection passes
 * validation.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.common.settings.querySettingsInLocation
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.text.matches
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.settings.SettingsUnits
import fleet.frontend.settings.presentableName
import fleet.frontend.settings.units
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.saga
import fleet.plugins.misc.frontend.settings.editInJsonLink
import fleet.plugins.misc.frontend.settings.presentableNameFromSettingsKey
import fleet.plugins.misc.frontend.settings.settingsKeyNameMinWidth
import fleet.schema.common.api.internal.validate
import fleet.schema.common.api.toConfigZipper
import fleet.schema.protocol.ConfigSchema
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.frontend.impl.ToolchainSettingsDescriptorEntity
import fleet.toolchain.frontend.impl.getCurrentSelection

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.elementNames
import kotlinx.serialization.json.JsonPrimitive

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.model.components.TextInputData
import elnovia.readNonReactive
import elnovia.scope
import elnovia.set
import elnovia.state
import elnovia.ui.components.Dropdown
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.textInputModel
import elnovia.ui.core.boundary
import elnovia.ui.events.HandlerScope
import elnovia.ui.withModifier

import kotlin.jvm.internal.Ref

@Composable
fun ElnoviaContext.renderForBoolean(settingsFileLocation: SettingsFileLocation,
                                  key: SettingsKey<Boolean>,
                                  textMatcher: TextMatching.Matcher,
                                  enabled: Boolean) {
  // Looked up once here and handed to BooleanBoxContent explicitly, together with the location and
  // key.
  val pluginScope = getCurrent(LocalPluginScope)
  // scoped by the current value of the setting
  scope(querySettingsInLocation(settingsFileLocation, key)) {
    // The inner fillMaxHeight stretches the box to the row's height, while this outer modifier
    // keeps that height at 24dp or more.
    withModifier(modifier = Modifier.heightIn(min = 24.dp)) {
      withModifier(modifier = Modifier.fillMaxHeight()) {
        // BooleanBoxContent is built from its arguments and then invoked with the current context
        // as its receiver.
        BooleanBoxContent(settingsFileLocation = settingsFileLocation,
                          key = key,
                          pluginScope = pluginScope,
                          enabled = enabled,
                          textMatcher = textMatcher)(this)
      }
    }
  }
}

@Composable
fun ElnoviaContext.renderTextInputField(settingsFileLocation: SettingsFileLocation,
                                      settingsKey: SettingsKey<*>,
                                      kSerializer: KSerializer<out Any>,
                                      configSchemaAnnotation: Annotation? = null,
                                      textMatcher: TextMatching.Matcher,
                                      resetCommand: StateCell<Any?>? = null,
                                      stretchHorizontally: Boolean,
                                      enabled: Boolean = true) {
  // A null unit means no suffix label is drawn after the input.
  val units: SettingsUnits? = settingsKey.units
  // The stored value is used both to seed the text and to decide when a pending reset has taken
  // effect.
  val currentValue = querySettingsInLocation(settingsFileLocation, settingsKey)
  // The enabled flag is passed as the state key, and the text is seeded from the stored value's
  // toString.
  val textInputState: StateCell<TextInputData> = state(enabled) {
    createTextInputData(currentValue.toString(), enabled = enabled)
  }
  // Null means no error. handleChange, reset, onReformat, saveSettingsValue and textInputBoundary
  // all share this cell.
  val errorState = state<String?> { null }
  val pluginScope = getCurrent(LocalPluginScope)
  // There are three outcomes. If parsing fails, toJsonPrimitive returns null, so the zipper and
  // violations are null too and a type-mismatch message is shown. For example, "12a" for an INT
  // key fails toIntOrNull and reports "Int". Non-empty violations show the schema message. An
  // empty list means the value is valid and gets saved.
  val handleChange: (HandlerScope, String) -> Unit = handleChange@{ scope, newValue ->
    val newValuePrimitive = newValue.toJsonPrimitive(kSerializer.descriptor.kind)
    val zipper = newValuePrimitive?.toConfigZipper(kSerializer.descriptor)
    val schemaViolations = zipper?.validate(configSchemaAnnotation)
    when {
      schemaViolations == null -> {
        // renderBySchema only routes these five kinds to a text field, and any other kind throws
        // here.
        val type = when (kSerializer.descriptor.kind) {
          PrimitiveKind.STRING -> "String"
          PrimitiveKind.INT -> "Int"
          PrimitiveKind.LONG -> "Long"
          PrimitiveKind.FLOAT -> "Float"
          PrimitiveKind.DOUBLE -> "Double"
          else -> error("Unexpected kind: ${kSerializer.descriptor.kind}")
        }
        errorState.update { typeMismatchMessage(type) }
      }

      schemaViolations.isNotEmpty() -> errorState.update { schemaViolationsMessage(schemaViolations) }

      else -> {
        // The write runs asynchronously, so the error cell changes only when saveSettingsValue
        // finishes.
        pluginScope.saga {
          saveSettingsValue(
            kSerializer = kSerializer,
            value = newValuePrimitive,
            settingsFileLocation = settingsFileLocation,
            settingsKey = settingsKey,
            errorState = errorState)
        }
      }
    }
  }
  // To request a reset, a caller stores the target value in resetCommand.
  if (resetCommand != null) {
    val shouldReset = resetCommand.read()
    // The effect reruns when either the command or the stored value changes. The text is replaced
    // only once the stored value equals the target, so it is never refreshed before the write
    // lands. For example, when resetting to 4 while 8 is stored, nothing happens until the query
    // returns 4; then the command is cleared.
    LaunchedEffect(shouldReset, currentValue) {
      if (shouldReset != null && currentValue == shouldReset) {
        textInputState.update { it.withText(currentValue.toString()) }
        errorState.update { null }
        resetCommand.set(null)
      }
    }
  }
  // Escape discards the typed text, shows the stored value again and clears any error.
  val reset: (HandlerScope, String) -> Unit = reset@{ _, _ ->
    val valueToReset = querySettingsInLocation(settingsFileLocation, settingsKey)
    textInputState.update { it.withText(valueToReset.toString()) }
    errorState.update { null }
  }
  val model = textInputModel(
    textInputState = textInputState,
    onChange = handleChange,
    onEscape = reset,
    onReformat = { scope, newValue ->
      if (errorState.readNonReactive() == null) {
        reset(scope, newValue)
      }
    })
  // Only string fields stretch to full width; numeric fields keep their natural width.
  Row(
    modifier = if (stretchHorizontally) Modifier.fillMaxWidth() else Modifier,
    verticalAlignment = Alignment.CenterVertically) {
    withModifier(modifier = Modifier.widthIn(min = settingsKeyNameMinWidth)) {
      settingsKeyNameField(key = settingsKey, textMatcher = textMatcher)
    }
    Spacer(modifier = Modifier.width(8.dp))
    boundary {
      textInputBoundary(model = model, errorState = errorState)
    }
    if (units != null) {
      Spacer(modifier = Modifier.width(8.dp))
      UiText(text = units.presentableName)
    }
  }
}

/**
 * handleChange calls this only after validation has succeeded, which requires a parsed, non-null
 * primitive. The write scope comes from the file location.
 */
private suspend fun saveSettingsValue(kSerializer: KSerializer<out Any>,
                                      value: JsonPrimitive?,
                                      settingsFileLocation: SettingsFileLocation,
                                      settingsKey: SettingsKey<*>,
                                      errorState: StateCell<String?>) {
  val writeRequest = value?.writeRequest(key = settingsKey,
                                         serializer = kSerializer,
                                         scope = settingsFileLocation.transform()) ?: error("unexpected value")
  // A null result means the write succeeded and any old error is cleared; otherwise the result's
  // error message is shown.
  val writeResult = writeSettingsValue(writeRequest)
  if (writeResult != null) {
    errorState.update { writeResult.error.message }
  }
  else {
    errorState.update { null }
  }
}

/**
 * Returns null for text that does not parse as the kind and for any non-primitive kind. For
 * example, "3.5" with INT gives null, while "3.5" with DOUBLE gives 3.5.
 */
private fun String.toJsonPrimitive(kind: SerialKind): JsonPrimitive? = when (kind) {
  PrimitiveKind.STRING -> JsonPrimitive(this)

  PrimitiveKind.INT -> toIntOrNull()?.let { JsonPrimitive(it) }

  PrimitiveKind.LONG -> toLongOrNull()?.let { JsonPrimitive(it) }

  PrimitiveKind.FLOAT -> toFloatOrNull()?.let { JsonPrimitive(it) }

  PrimitiveKind.DOUBLE -> toDoubleOrNull()?.let { JsonPrimitive(it) }

  else -> null
}

/**
 * Offers a fixed list of names. The selected entry is the stored value's toString, which is
 * compared against those names.
 */
@Composable
private fun ElnoviaContext.renderDropDownList(settingsFileLocation: SettingsFileLocation,
                                            key: SettingsKey<*>,
                                            kSerializer: KSerializer<out Any>,
                                            variants: List<String>,
                                            textMatcher: TextMatching.Matcher,
                                            enabled: Boolean) {
  val pluginScope = getCurrent(LocalPluginScope)
  // The wildcard serializer and key are cast to Any so they fit the generic change handler.
  @Suppress("UNCHECKED_CAST")
  Row(verticalAlignment = Alignment.CenterVertically) {
    withModifier(modifier = Modifier.widthIn(min = settingsKeyNameMinWidth)) {
      settingsKeyNameField(key = key, textMatcher = textMatcher)
    }
    Spacer(modifier = Modifier.width(8.dp))
    val oldValue = querySettingsInLocation(settingsFileLocation, key).toString()
    Dropdown(
      items = memo { DropDownVariantsSortedLambda(variants)(this) },
      valueMapper = StringIdentityLambda,
      selected = oldValue,
      modifier = Modifier.weight(1f),
      enabled = enabled,
      onSelected = DropDownValueChangedHandler(pluginScope, kSerializer as KSerializer<Any>, settingsFileLocation, key as SettingsKey<Any>))
  }
}

@Composable
private fun ElnoviaContext.renderEditInJson(settingsFileLocation: SettingsFileLocation,
                                          key: SettingsKey<*>,
                                          textMatcher: TextMatching.Matcher,
                                          enabled: Boolean) {
  val pluginScope = getCurrent(LocalPluginScope)
  val window = getCurrent(LocalWindowEntity)
  // Opening the link starts a saga that edits this key's entry in the JSON file for the current
  // window.
  editInJsonLink(key = key, textMatcher = textMatcher, enabled = enabled, onOpenRequest = {
    pluginScope.saga {
      EditInJsonSaga(settingsFileLocation, key, window).invoke()
    }
  })
}

@Composable
fun ElnoviaContext.renderBySchema(key: SettingsKey<*>,
                                settingsFileLocation: SettingsFileLocation,
                                kSerializer: KSerializer<out Any>,
                                configSchemaAnnotation: Annotation?,
                                textMatcher: TextMatching.Matcher,
                                filterByMatcher: Boolean = false,
                                resetCommand: StateCell<Any?>,
                                enabled: Boolean) {
  // Keys without an explicit presentable name get one derived from the raw key string.
  val presentableName = key.presentableName ?: presentableNameFromSettingsKey(key.key)
  // Filtering applies only when filterByMatcher is set; otherwise the matcher is just passed down
  // to the name fields.
  if (!filterByMatcher || textMatcher.matches(presentableName)) {
    // A fixed-value schema wins over the serializer kind, so a string with fixed values gets a
    // dropdown instead of a text field.
    if (configSchemaAnnotation is ConfigSchema.ExactValue) {
      renderDropDownList(
        settingsFileLocation = settingsFileLocation,
        key = key,
        kSerializer = kSerializer,
        variants = configSchemaAnnotation.values.toList(),
        textMatcher = textMatcher,
        enabled = enabled)
    }
    else {
      when (kSerializer.descriptor.kind) {
        is SerialKind.ENUM -> renderDropDownList(
          settingsFileLocation = settingsFileLocation,
          key = key,
          kSerializer = kSerializer,
          variants = kSerializer.descriptor.elementNames.toList(),
          textMatcher = textMatcher,
          enabled = enabled)

        is PrimitiveKind.STRING -> renderTextInputField(
          settingsFileLocation = settingsFileLocation,
          settingsKey = key,
          kSerializer = kSerializer,
          configSchemaAnnotation = configSchemaAnnotation,
          textMatcher = textMatcher,
          resetCommand = resetCommand,
          stretchHorizontally = true,
          enabled = enabled)

        is PrimitiveKind.INT, is PrimitiveKind.LONG, is PrimitiveKind.FLOAT, is PrimitiveKind.DOUBLE ->
          renderTextInputField(
            settingsFileLocation = settingsFileLocation,
            settingsKey = key,
            kSerializer = kSerializer,
            configSchemaAnnotation = configSchemaAnnotation,
            textMatcher = textMatcher,
            resetCommand = resetCommand,
            stretchHorizontally = false,
            enabled = enabled)

        is PrimitiveKind.BOOLEAN -> {
          @Suppress("UNCHECKED_CAST")
          renderForBoolean(settingsFileLocation, key as? SettingsKey<Boolean> ?: return, textMatcher, enabled)
        }
        else -> {
          // structured values are edited directly in the settings JSON
          renderEditInJson(settingsFileLocation, key, textMatcher, enabled)
        }
      }
    }
  }
}

@Composable
fun ElnoviaContext.renderToolchainChooser(binding: ActiveToolchainBindEntity,
                                        descriptor: ToolchainSettingsDescriptorEntity,
                                        textMatcher: TextMatching.Matcher): Boolean {
  // toolchainBindingRow fills this ref while the rows compose, so the returned value reflects this
  // composition pass.
  val validationSuccess = Ref.BooleanRef()
  Column {
    Row {
      toolchainBindingRow(
        toolchainDescriptor = descriptor,
        textMatcher = textMatcher,
        binding = binding,
        validationSuccess = validationSuccess)
    }
  }
  return validationSuccess.element
}

@Composable
internal fun ElnoviaContext.sdkChooser(binding: ActiveToolchainBindEntity,
                                     descriptor: ToolchainSettingsDescriptorEntity): Boolean {
  val pluginScope = getCurrent(LocalPluginScope)
  val window = getCurrent(LocalWindowEntity)
  val currentSelection = binding.getCurrentSelection()
  Column {
    // The message appears only when nothing is effectively selected and the descriptor supplies a
    // text.
    val validationErrorMessage = descriptor.missingToolchainMessage?.takeIf { currentSelection.effective == null }
    Row(modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically) {
      SdkChooserRow(binding, currentSelection, validationErrorMessage, descriptor, pluginScope, window)
    }
    if (validationErrorMessage != null) {
      Spacer(Modifier.height(6.dp))
      UiText(text = validationErrorMessage,
             color = theme.get(ThemeKeys.textDangerous),
             style = TextStyleKeys.small,
             paragraphStyle = NoriaParagraphStyle.multiline)
    }
  }
  // The result depends only on the effective selection, even when the descriptor has no message to
  // show.
  return currentSelection.effective != null
}
