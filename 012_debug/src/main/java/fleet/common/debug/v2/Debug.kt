package fleet.common.debug.v2

import fleet.common.run.api.v2.TaskLauncherModifier
import fleet.common.run.api.v2.TaskLauncherModifierKind
import kotlinx.serialization.builtins.serializer

val DebugLauncherModifierKind: TaskLauncherModifierKind = TaskLauncherModifierKind("debug")

/**
 * This debug modifier carries no data, so its payload type is Unit.
 */
val RegularDebugTaskLauncherModifier: TaskLauncherModifier<Unit> = TaskLauncherModifier(
  DebugLauncherModifierKind,
  Unit.serializer(),
  null,
)
