package fleet.plugins.runDestination.frontend.api

import fleet.common.run.api.RunConfigEntity
import fleet.plugins.runDestination.protocol.RunDestinationContext

/**
 * The context an install request is made for; null stops the request. No preprocessing step is
 * contributed here, so the context goes on as it is.
 */
suspend fun RunDestinationContext.preprocess(runConfigEntity: RunConfigEntity): RunDestinationContext? = this
