/*
 * Flow error handler that ignores the thrown error and, inside a change, replaces the entity's
 * description with a fixed failure heading.
 */
package fleet.ai.webApp.frontend

import fleet.kernel.change
import kotlinx.coroutines.flow.FlowCollector

internal class DescriptionErrorCollector(private val entity: WebAppPreviewEntity) : suspend (FlowCollector<CharSequence>, Throwable) -> Unit {
  override suspend fun invoke(collector: FlowCollector<CharSequence>, error: Throwable) {
    change { entity.description = "# Failed to get error description" }
  }
}
