/*
 * Pairs a progress entity with its channel, so that invoking the pair updates the entity from the
 * channel's float values.
 */
package fleet.java.workspace

import fleet.common.run.api.output.ProgressOutputEntity
import fleet.common.run.api.output.updateFromChannel

import kotlinx.coroutines.channels.Channel

internal class UpdateProgressFromChannel(
  private val progressOutputEntity: ProgressOutputEntity,
  private val progressChannel: Channel<Float>,
) {
  suspend operator fun invoke() {
    progressOutputEntity.updateFromChannel(progressChannel)
  }
}
