// Stand-in for the host's preferences: whether the application runs from its sources (a developer's build), set by the system property fleet.from.sources.
package fleet.preferences

object FleetFromSourcesPaths {
  fun isRunningFromSources(): Boolean = System.getProperty("fleet.from.sources").toBoolean()
}
