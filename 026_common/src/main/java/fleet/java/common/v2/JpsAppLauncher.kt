/*
 * Registers the "jps-app" launcher id, whose parameters are encoded with JpsAppParams' serializer.
 */
package fleet.java.common.v2

import fleet.common.run.api.v2.TaskLauncherId

val JpsAppLauncherID = TaskLauncherId(
  "jps-app",
  JpsAppParams.serializer(),
)
