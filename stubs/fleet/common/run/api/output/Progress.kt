// Stand-in for the host's run API: moving a progress bar as ratios arrive.
package fleet.common.run.api.output

import fleet.kernel.change

/** Sets the bar to each ratio received, until the channel closes. */
suspend fun ProgressOutputEntity.updateFromChannel(channel: kotlinx.coroutines.channels.ReceiveChannel<Float>) {
  for (ratio in channel) change { this@updateFromChannel[ProgressOutputEntity.ratioAttr] = ratio }
}
