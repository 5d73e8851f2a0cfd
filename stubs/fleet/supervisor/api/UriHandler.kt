// Stand-in for the host's ship supervisor API: what opens a link of the application's URI scheme (its path and query parameters).
package fleet.supervisor.api

interface UriHandler {
  suspend fun handle(path: String, parameters: Map<String, String>)
}
