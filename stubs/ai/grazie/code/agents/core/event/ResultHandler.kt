// Stand-in for the AI cloud client library: receives the result an agent reports.
package ai.grazie.code.agents.core.event

fun interface ResultHandler {
  suspend fun handle(value: String)
}
