// Stand-in for the host's preferences: whether this build of the application is not a published one (one run from its sources).
package fleet.preferences

fun isFleetUnpublishedBuild(): Boolean = FleetFromSourcesPaths.isRunningFromSources()
