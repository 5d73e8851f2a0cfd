/*
 * Holds collected directory paths plus a flag set when the requested path equals a workspace root.
 */
package fleet.ai.frontend.testspark.api

internal data class Directories(
  val paths: List<String> = emptyList(),
  val isRoot: Boolean = false
)
