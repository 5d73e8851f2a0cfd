package fleet.profiling.core.idea

/**
 * Builds the profiler's commands: a start with the given options, and a stop that writes the
 * snapshot into the folder [snapshotPath] in the format the options name.
 */
class AsyncProfilerCommandBuilder(private val snapshotPath: String) {
  companion object {
    const val DEFAULT_FORMAT: String = "flamegraph"
  }

  fun buildStartCommand(options: List<String>): String = (listOf("start") + options).joinToString(",")

  fun buildStopAndDumpCommands(options: List<String>): List<String> {
    val extension = when {
      "jfr" in options -> "jfr"
      "flamegraph" in options || "tree" in options -> "html"
      else -> "txt"
    }
    return listOf((listOf("stop", "file=$snapshotPath/profile.$extension") + options).joinToString(","))
  }
}
