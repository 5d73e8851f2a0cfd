// Stand-in for the host's run API (v2): what a launcher reports of how its step ends.
package fleet.workspace.run.api.v2

class TaskStatusHandler {
  /** The reason given last, if any. */
  @Volatile
  var finishReason: FinishReason? = null
    private set

  fun finish(reason: FinishReason) {
    finishReason = reason
  }
}
