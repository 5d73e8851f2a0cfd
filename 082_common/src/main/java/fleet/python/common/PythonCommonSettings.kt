/*
 * Declares Python settings keys: project-level extra directory paths and a switch for common extra
 * paths, plus host-level interpreters and executable paths for conda, poetry and pipenv. Each key
 * pairs a string id with a default, a serializer and where it may be stored.
 * getPythonToolSettingsKey maps a tool id string back to one of the three executable keys and
 * fails for any other string.
 */
package fleet.python.common

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.schema.protocol.AbsoluteExistingFilePath
import fleet.schema.protocol.RelativeExistingDirectoryPath
import fleet.util.enumSetOf
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Defaults to an empty list and may be stored only at project level.
 */
val pythonExtraPathsSettingsKey: SettingsKey<List<RelativeExistingDirectoryPath>> =
  SettingsKey("python.extraPaths",
              emptyList(),
              ListSerializer(RelativeExistingDirectoryPath.serializer()),
              false,
              locations = enumSetOf(SettingsLocation.PROJECT))

val pythonUseCommonExtraPathsSettingsKey: SettingsKey<Boolean> =
  SettingsKey("python.useCommonExtraPaths",
              true,
              Boolean.serializer(),
              false,
              locations = enumSetOf(SettingsLocation.PROJECT))

/**
 * Host-level, so the interpreter list is kept per host rather than per project.
 */
val pythonInterpretersSettingKey: SettingsKey<List<PythonInterpreter>> =
  SettingsKey("python.interpreters",
              emptyList(),
              ListSerializer(PythonInterpreter.SettingSerializer),
              false,
              locations = enumSetOf(SettingsLocation.HOST))

/**
 * The conda, poetry and pipenv keys are built the same way and differ only in their id string.
 */
val condaSettingsKey: SettingsKey<AbsoluteExistingFilePath> =
  SettingsKey("conda.executable",
              AbsoluteExistingFilePath(""),
              AbsoluteExistingFilePath.serializer(),
              false,
              locations = enumSetOf(SettingsLocation.HOST))

val poetrySettingsKey: SettingsKey<AbsoluteExistingFilePath> =
  SettingsKey("poetry.executable",
              AbsoluteExistingFilePath(""),
              AbsoluteExistingFilePath.serializer(),
              false,
              locations = enumSetOf(SettingsLocation.HOST))

val pipenvSettingsKey: SettingsKey<AbsoluteExistingFilePath> =
  SettingsKey("pipenv.executable",
              AbsoluteExistingFilePath(""),
              AbsoluteExistingFilePath.serializer(),
              false,
              locations = enumSetOf(SettingsLocation.HOST))

/**
 * Compares toolKey with each key's id; for example "poetry.executable" returns poetrySettingsKey,
 * and any other string throws IllegalStateException through error.
 */
fun getPythonToolSettingsKey(toolKey: String): SettingsKey<AbsoluteExistingFilePath> =
  when (toolKey) {
    condaSettingsKey.key -> condaSettingsKey
    poetrySettingsKey.key -> poetrySettingsKey
    pipenvSettingsKey.key -> pipenvSettingsKey
    else -> error("Unexpected python tool key $toolKey")
  }
