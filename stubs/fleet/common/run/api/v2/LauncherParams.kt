// Stand-in for the host's run API: the same launch with other parameters for its launcher.
package fleet.common.run.api.v2

fun <L> TaskLauncherParams<L>.withLauncherParams(launcherParams: L): TaskLauncherParams<L> = withLauncherParams(launcherId, launcherParams)
