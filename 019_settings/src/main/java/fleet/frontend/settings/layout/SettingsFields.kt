/*
 * Small pieces of a setting's row: the name before a control, a text input with its error line,
 * the messages for type mismatches and schema violations, and a toolchain binding row.
 * toolchainBindingRow returns its result through a Ref.BooleanRef, so the caller reads whether a
 * toolchain is chosen after the row is laid out. select hands the choice on to changeSelection.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.TextInput
import elnovia.ui.components.TextInputModel
import elnovia.ui.withModifier
import fleet.common.settings.SettingsKey
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.theme
import fleet.plugins.misc.frontend.settings.renderName
import fleet.plugins.misc.frontend.settings.settingsKeyNameMinWidth
import fleet.plugins.misc.frontend.settings.settingsName
import fleet.schema.common.api.internal.SchemaViolation
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.frontend.impl.ToolchainSettingsDescriptorEntity
import fleet.toolchain.frontend.impl.changeSelection
import fleet.toolchain.protocol.ToolchainDescription
import kotlin.jvm.internal.Ref

/** The name of a setting before its control. */
internal fun ElnoviaContext.settingsKeyNameField(key: SettingsKey<*>, textMatcher: TextMatching.Matcher) = settingsName(key, textMatcher)

/** A text field with the error of its last change below it, if any. */
internal fun ElnoviaContext.textInputBoundary(model: TextInputModel, errorState: StateCell<String?>) {
  Column {
    TextInput(model)
    // The error line appears only while the state holds a non-null message, and it is drawn in the
    // dangerous text colour.
    errorState.read()?.let { UiText(it, theme[ThemeKeys.textDangerous], null) }
  }
}

/**
 * For example, "Int" gives "The value should be of type Int".
 */
internal fun typeMismatchMessage(type: String): String = "The value should be of type $type"

/**
 * Gives one line per violation, in list order; an empty list gives an empty string.
 */
internal fun schemaViolationsMessage(violations: List<SchemaViolation>): String = violations.joinToString("\n") { it.message }

/** A toolchain binding's name and its chooser; [validationSuccess] tells whether a toolchain is chosen. */
internal fun ElnoviaContext.toolchainBindingRow(
  toolchainDescriptor: ToolchainSettingsDescriptorEntity,
  textMatcher: TextMatching.Matcher,
  binding: ActiveToolchainBindEntity,
  validationSuccess: Ref.BooleanRef,
) {
  // The name gets at least settingsKeyNameMinWidth. It is the binding group's presentable name,
  // with the parts matched by textMatcher marked.
  withModifier(Modifier.widthIn(min = settingsKeyNameMinWidth)) {
    renderName(toolchainDescriptor.group.presentableName, textMatcher)
  }
  // An 8 dp gap separates the name from the chooser.
  Spacer(Modifier.width(8.dp))
  // Each layout overwrites element with what the chooser returns, so the flag reflects the latest
  // pass.
  validationSuccess.element = sdkChooser(binding, toolchainDescriptor)
}

/** Makes [description] the user's choice of toolchain for this binding. */
internal suspend fun ActiveToolchainBindEntity.select(description: ToolchainDescription) = changeSelection(description)
