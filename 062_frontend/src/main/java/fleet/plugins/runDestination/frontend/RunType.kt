package fleet.plugins.runDestination.frontend

/**
 * How a run configuration is started from the device chooser: run, or run under the debugger.
 */
enum class RunType {
  Run, Debug;

  fun isDebug(): Boolean = this == Debug
}
