/*
 * Returns the result of the RosettaApi isUnderRosetta query, suspending until it answers.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.plugins.misc.protocol.workspace.RosettaApi
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.checkUnderRosetta(api: RosettaApi): Boolean = api.isUnderRosetta()
