/*
 * Defines the "amper" task launcher id, bound to the AmperParams serializer for its parameters.
 */
package fleet.plugins.amper.common

import fleet.common.run.api.v2.TaskLauncherId

val amperLauncherID = TaskLauncherId("amper", AmperParams.serializer())
