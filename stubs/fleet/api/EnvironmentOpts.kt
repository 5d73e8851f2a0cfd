// Stand-in for the host platform's environment of a process to start: this machine's with the given variables merged in.
package fleet.api

sealed class EnvironmentOpts {
  data class Merge(val env: Map<String, String>) : EnvironmentOpts()
}
