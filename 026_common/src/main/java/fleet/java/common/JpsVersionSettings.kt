package fleet.java.common

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf
import kotlinx.serialization.builtins.serializer

/**
 * The version of the JPS standalone distribution the build downloads; 2022.x versions come from the IntelliJ
 * repository, later ones from S3.
 */
val jpsStandaloneVersionSettingKey: SettingsKey<String> = SettingsKey(
  key = "jps.build.standaloneVersion",
  defaultValue = "2022.3",
  serializer = String.serializer(),
  false,
  locations = enumSetOf(SettingsLocation.PROJECT, SettingsLocation.HOST)
)

/**
 * The version of the JPS wrapper, the main class that drives the build.
 */
val jpsWrapperVersionSettingKey: SettingsKey<String> = SettingsKey(
  key = "jps.build.wrapperVersion",
  defaultValue = "1.0",
  serializer = String.serializer(),
  false,
  locations = enumSetOf(SettingsLocation.PROJECT, SettingsLocation.HOST)
)
