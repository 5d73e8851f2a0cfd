// Stand-in for the host's file-system model: globs of file names that a project configurator looks for.
package fleet.common.fs

class Pattern(val globs: Array<String>) {
  constructor(glob: String) : this(arrayOf(glob))

  /** A glob of the files in [directory], a folder under the root. */
  constructor(directory: String, glob: String) : this(arrayOf("$directory/$glob"))

  /** Whether a file's path (relative, '/'-separated) matches one of the globs. */
  fun matches(path: String): Boolean = globs.any { Regex(globToRegex(it)).matches(path) }

  override fun toString(): String = globs.joinToString()
}
