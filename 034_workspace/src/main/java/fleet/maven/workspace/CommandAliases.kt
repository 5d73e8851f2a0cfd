package fleet.maven.workspace

/**
 * The command without its leading alias: "mvn clean ins" gives "clean ins". A command that does not start with the
 * alias is only trimmed.
 */
internal fun trimCommandAlias(command: String): String {
  val trimmed = command.trim()
  return if (trimmed == MVN_EXECUTABLE || trimmed.startsWith("$MVN_EXECUTABLE ")) trimmed.removePrefix(MVN_EXECUTABLE).trimStart() else trimmed
}
