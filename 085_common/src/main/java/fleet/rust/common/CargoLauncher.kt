/*
 * Declares a "cargo-debug" task launcher id serializing CargoDebugLauncherParams.
 */
package fleet.rust.common

import fleet.common.run.api.v2.TaskLauncherId

val cargoDebugLauncherId: TaskLauncherId<CargoDebugLauncherParams> =
  TaskLauncherId("cargo-debug", CargoDebugLauncherParams.serializer())
