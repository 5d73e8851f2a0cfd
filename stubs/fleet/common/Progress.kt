// Stand-in for the host's progress shown to the user: runs a task with a progress of its own.
package fleet.common

suspend fun <T> withProgress(title: String, body: suspend SimpleProgressProvider.() -> T): T =
  SimpleProgressProvider(title).body()
