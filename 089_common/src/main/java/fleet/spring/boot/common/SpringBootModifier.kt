/*
 * Declares a task launcher modifier of kind "spring-boot" whose payload type is SpringBootTask,
 * supplied with that type's kotlinx serializer.
 */
package fleet.spring.boot.common

import fleet.common.run.api.v2.TaskLauncherModifier
import fleet.common.run.api.v2.TaskLauncherModifierKind
import fleet.spring.boot.protocol.SpringBootTask

val SpringBootLauncherModifier: TaskLauncherModifier<SpringBootTask> = TaskLauncherModifier(
  TaskLauncherModifierKind("spring-boot"),
  SpringBootTask.serializer(),
)
