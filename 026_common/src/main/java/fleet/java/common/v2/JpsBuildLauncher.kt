/*
 * Declares typed identifiers that tie string keys to serializers for build parameters and build
 * metadata.
 */
package fleet.java.common.v2

import fleet.common.run.api.v2.TaskLauncherId
import fleet.common.run.api.v2.TaskLauncherModifier
import fleet.common.run.api.v2.TaskLauncherModifierKind

val jpsBuildLauncherID: TaskLauncherId<JpsBuildParams> = TaskLauncherId("jps-build", JpsBuildParams.serializer())

/**
 * The modifier kind "jps-build-extension" carries a payload encoded with JpsBuildMeta's
 * serializer.
 */
val jpsBuildExtensionLauncherModifierID: TaskLauncherModifier<JpsBuildMeta> = TaskLauncherModifier(TaskLauncherModifierKind("jps-build-extension"), JpsBuildMeta.serializer())
