/*
 * Declares the launcher-modifier kind named debug and a plain debug modifier of that kind with a
 * Unit payload.
 */
package fleet.common.debug.v2

import fleet.common.run.api.v2.TaskLauncherModifier
import fleet.common.run.api.v2.TaskLauncherModifierKind
import kotlinx.serialization.builtins.serializer

val debugLauncherModifierKind: TaskLauncherModifierKind = TaskLauncherModifierKind("debug")

val regularDebugTaskLauncherModifier: TaskLauncherModifier<Unit> = TaskLauncherModifier(
  debugLauncherModifierKind,
  Unit.serializer(),
  null,
)
