/*
 * Declares the "gradle" task launcher identifier, whose parameters serialize as GradleParams.
 */
package fleet.gradle.common

import fleet.common.run.api.v2.TaskLauncherId

val GradleLauncherID = TaskLauncherId("gradle", GradleParams.serializer())
