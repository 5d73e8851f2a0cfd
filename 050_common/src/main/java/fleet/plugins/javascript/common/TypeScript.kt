/*
 * Declares two project-only TypeScript settings for Node.js: extra node options as a string, and a
 * flag for rebuilding on changes.
 */
package fleet.plugins.javascript.common

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf
import kotlinx.serialization.builtins.serializer

/**
 * Stored only at project level as a plain string; the empty default adds no node options.
 */
val typeScriptNodeOptionsKey: SettingsKey<String> = SettingsKey<String>(serialName = "nodejs.typescript.node.options",
                                           modes = enumSetOf(SettingsLocation.PROJECT),
                                           serializer = String.serializer(),
                                           defaultValue = "",
                                           thirdParty = false)

/**
 * Defaults to false, so rebuilding on changes stays off until a project enables it.
 */
val typeScriptAutoRecompileKey: SettingsKey<Boolean> = SettingsKey<Boolean>(serialName = "nodejs.typescript.rebuildOnChanges",
                                           modes = enumSetOf(SettingsLocation.PROJECT),
                                           serializer = Boolean.serializer(),
                                           defaultValue = false,
                                           thirdParty = false)
