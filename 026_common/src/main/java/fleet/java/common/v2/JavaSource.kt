/*
 * Registers the "java-source" launcher id, pairing it with JavaSourceTask's serializer for its
 * parameters.
 */
package fleet.java.common.v2

import fleet.common.run.api.v2.TaskLauncherId

val javaSourceLauncherID = TaskLauncherId(
  "java-source",
  JavaSourceTask.serializer(),
)
