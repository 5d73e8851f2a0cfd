// Stands in for the host's stack-trace resolver API: finds the source locations a stack-trace line names.
package fleet.protocol.run

interface StacktraceResolverApi {
  suspend fun resolveLocation(context: List<String>, targetLine: String): List<StacktraceResolveLocation>
}
