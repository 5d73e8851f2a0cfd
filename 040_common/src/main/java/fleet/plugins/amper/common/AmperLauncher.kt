package fleet.plugins.amper.common

import fleet.common.run.api.v2.TaskLauncherId

/**
 * Ties the "amper" launcher id to AmperParams, which its serializer encodes and decodes.
 */
val AmperLauncherID = TaskLauncherId("amper", AmperParams.serializer())
