/*
 * Pairs the launcher-modifier kind "go" with the serializer for GoLauncherOptions payloads.
 */
package fleet.go.common

import fleet.common.run.api.v2.TaskLauncherModifier
import fleet.common.run.api.v2.TaskLauncherModifierKind

val goLauncherModifier: TaskLauncherModifier<GoLauncherOptions> =
  TaskLauncherModifier(TaskLauncherModifierKind("go"), GoLauncherOptions.serializer())
