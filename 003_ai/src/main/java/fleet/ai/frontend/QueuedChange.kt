/*
 * Runs block as an asynchronous change in the AI plugin's scope and returns its pending Change.
 */
package fleet.ai.frontend

import com.jetbrains.rhizomedb.Change
import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.plugins.findPluginScope
import kotlinx.coroutines.Deferred

fun queueImmediateChange(block: ChangeScope.() -> Unit): Deferred<Change> =
  findPluginScope(AiPlugin).changeAsync(block)
