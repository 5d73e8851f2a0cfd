// Stand-in for the host's progress shown to all clients: runs a task with a progress of its own.
package fleet.common

suspend fun <T> withSharedProgress(title: String, body: suspend (SimpleProgressProvider) -> T): T =
  body(SimpleProgressProvider(title))
