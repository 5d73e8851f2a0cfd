/*
 * Renders a dialog where the user edits the start and stop argument strings for a profiler run,
 * then saves them and hands them to a callback. The dialog entity's user entity supplies the
 * current options, the defaults and the callback. Two text-input states hold the user's edits.
 * Pressing Enter in a field or clicking the primary button calls doRun. doRun first saves the
 * options to the matching dialog options entity and to global local storage, then launches a
 * coroutine that runs the callback and deletes the dialog. loadOptions reads back the same
 * prefixed storage keys.
 */
package fleet.plugins.devkit.frontend.selfprofiling

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.takeIfExists

import fleet.compose.foundation.defaultFocusOnEnter
import fleet.compose.foundation.text.localFontRasterizationSettings
import fleet.compose.foundation.text.localFontResources
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.link
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.layout.topDialog
import fleet.compose.theme.localTheme
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.connectors.localStorage.getString
import fleet.dock.connectors.localStorage.putString
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.DialogKey
import fleet.frontend.localPluginScope
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.profiling.core.idea.AsyncProfilerCommandBuilder

import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.state
import elnovia.ui.components.Link
import elnovia.ui.components.TextInput
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.textInputModel
import elnovia.ui.events.HandlerScope

/**
 * Default argument lists for starting and stopping; the stop list holds only the command builder's
 * default format.
 */
val DEFAULT_START_OPTIONS = listOf("event=cpu", "interval=10ms", "threads")
val DEFAULT_STOP_OPTIONS = listOf(AsyncProfilerCommandBuilder.DEFAULT_FORMAT)

const val PARAM_SEPARATOR = ","

/**
 * Key that identifies dialogs whose user entity is a ProfilingParametersEntity.
 */
val selfProfilingDialogKey = DialogKey<ProfilingParametersEntity>("self-profiling-dialog")

@Composable
fun ElnoviaContext.renderProfilingParametersDialog(dialog: DialogEntity<ProfilingParametersEntity>) {
  val dialogParameters = dialog.userEntity
  val pluginScope = getCurrent(localPluginScope)

  // The requester is remembered so it survives recomposition. It is attached to the primary button
  // below, so entering the dialog focuses that button by default.
  val focusRequester = remember { FocusRequester() }
  Column(
    modifier = Modifier
      .topDialog(width = 400.dp)
      .padding(20.dp)
      .width(360.dp)
      .defaultFocusOnEnter(focusRequester),
    horizontalAlignment = Alignment.Start
  ) {
    Row {
      UiText("Async Profiler Arguments", style = TextStyleKeys.header3SemiBold)
      Spacer(Modifier.weight(1f))
      GhostButton(
        icon = IconKeys.close,
        onClick = { pluginScope.changeAsync { delete(dialog) } }
      )
    }

    // When additionalText is null, neither the spacer nor the text row is emitted.
    dialogParameters.options.additionalText?.let {
      Spacer(Modifier.height(16.dp))
      Row {
        UiText(it, paragraphStyle = NoriaParagraphStyle.multiline)
      }
    }

    val defaultStartOptions = dialogParameters.defaults.startDefaults
    val defaultStopOptions = dialogParameters.defaults.stopDefaults

    // Both states are seeded once from the stored options. Later edits live only here until
    // saveHandler persists them.
    val startOpts = state { createTextInputData(dialogParameters.options.startOptions) }
    val stopOpts = state { createTextInputData(dialogParameters.options.stopOptions) }

    // Enter in either field and the primary button share this handler. It reads the state contents
    // when it is invoked, so the latest edits are passed on.
    val saveHandler: HandlerScope.() -> Unit = {
      doRun(
        pluginScope = pluginScope,
        dialog = dialog,
        startOpts = startOpts.read().content,
        stopOpts = stopOpts.read().content,
        keyPrefix = dialogParameters.options.keyPrefix,
      )
    }


    Spacer(Modifier.height(16.dp))
    UiText("Start parameters")
    Spacer(Modifier.height(8.dp))
    TextInput(
      textInput = textInputModel(startOpts, onEnter = { saveHandler() }),
      placeholder = defaultStartOptions
    )

    // When stop options are not needed, the field is hidden, but stopOpts keeps its seeded value
    // and is still saved and passed to the callback.
    if (dialogParameters.options.needStopOptions) {
      Spacer(Modifier.height(16.dp))
      UiText("Stop parameters")
      Spacer(Modifier.height(8.dp))
      TextInput(
        textInput = textInputModel(stopOpts, onEnter = { saveHandler() }),
        placeholder = defaultStopOptions
      )
    }


    Spacer(Modifier.height(16.dp))
    Row {
      UiText(
        buildAnnotatedString {
          append("To learn more, ")
          val fontRasterizationSettings = getCurrent(localFontRasterizationSettings)
          val theme = getCurrent(localTheme)
          link(
            text = "explore the argument options",
            link = LinkAnnotation.Url("https://github.com/async-profiler/async-profiler/blob/v2.9/src/arguments.cpp#L52"),
            theme = theme,
            fontResources = getCurrent(localFontResources),
            fontRasterizationSettings = fontRasterizationSettings
          )
        },
        style = TextStyleKeys.default
      )
    }
    Spacer(Modifier.height(16.dp))
    Row(verticalAlignment = Alignment.CenterVertically) {

      // The reset link appears when either field's text differs from its default. Resetting
      // replaces both fields with their defaults, even if only one field had changed.
      if (startOpts.read().content != defaultStartOptions || stopOpts.read().content != defaultStopOptions) {
        Icon(
          IconKeys.restart,
          size = DpSize(16.dp, 16.dp),
          colorPalette = mapOf("icon" to getTheme().get(ThemeKeys.linkTextDefault))
        )
        Spacer(Modifier.width(4.dp))
        Link(
          onClick = {
            startOpts.update { createTextInputData(defaultStartOptions) }
            stopOpts.update { createTextInputData(defaultStopOptions) }
          },
          title = "Reset to default"
        )
      }


      Spacer(Modifier.weight(1f))
      Button(
        text = "Cancel",
        action = { pluginScope.changeAsync { delete(dialog) } }
      )
      Spacer(Modifier.width(12.dp))
      // The caption falls back to "Start" when the options give none.
      PrimaryButton(
        modifier = Modifier.focusRequester(focusRequester),
        text = dialogParameters.options.startButtonCaption ?: "Start",
        onClick = saveHandler,
      )
    }
  }

}

/**
 * For example, prefix "ide" with key "selfprofiling-start" becomes "ide--selfprofiling-start";
 * copy leaves the key's other value unchanged.
 */
private fun LocalStorageKey.withKeyPrefix(prefix: String): LocalStorageKey = copy(key = "${prefix}--${key}")

/**
 * Saving is started before the coroutine is launched, so the values are stored before the callback
 * runs.
 */
private fun doRun(pluginScope: PluginScope, dialog: DialogEntity<ProfilingParametersEntity>, startOpts: String, stopOpts: String, keyPrefix: String) {
  saveOptions(pluginScope, keyPrefix, startOpts, stopOpts)
  pluginScope.launch {
    // takeIfExists skips the callback if the dialog was already deleted, for example by Cancel;
    // the delete below still runs.
    dialog.takeIfExists<DialogEntity<ProfilingParametersEntity>>()?.userEntity?.apply {
      callback(startOpts, stopOpts)
    }
    change { delete(dialog) }
  }
}

// Stores the options both on the matching dialog options entity and in the global local storage.
private fun saveOptions(pluginScope: PluginScope, keyPrefix: String, startOpts: String, stopOpts: String) {
  pluginScope.changeAsync {
    // single needs exactly one options entity with this prefix; if there are none or several, it
    // throws inside the change.
    ProfilingParametersDialogOptions.all().single { it.keyPrefix == keyPrefix }.let {
      set(it, ProfilingParametersDialogOptions.startOptionsAttr, startOpts)
      set(it, ProfilingParametersDialogOptions.stopOptionsAttr, stopOpts)
    }
  }
  // The storage writes happen directly in this call, without waiting for the asynchronous entity
  // change above.
  LocalStorage.fromContext(pluginScope.coroutineContext).global.apply {
    putString(ProfilingStartOptions.withKeyPrefix(keyPrefix), startOpts)
    putString(ProfilingStopOptions.withKeyPrefix(keyPrefix), stopOpts)
  }
}

/**
 * Returns the start and stop strings, in that order, from the prefixed global keys that
 * saveOptions writes.
 */
fun PluginScope.loadOptions(key: String): Pair<String, String> {
  val localStorage = LocalStorage.fromContext(coroutineContext).global
  return localStorage.getString(ProfilingStartOptions.withKeyPrefix(key)) to localStorage.getString(ProfilingStopOptions.withKeyPrefix(key))
}

/**
 * Base keys, made distinct per dialog through withKeyPrefix, so options saved under different
 * prefixes do not overwrite each other.
 */
private val ProfilingStartOptions = LocalStorageKey("selfprofiling-start", "0")
private val ProfilingStopOptions = LocalStorageKey("selfprofiling-stop", "0", )
