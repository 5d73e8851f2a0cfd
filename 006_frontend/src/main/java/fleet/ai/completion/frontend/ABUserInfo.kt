package fleet.ai.completion.frontend

/**
 * The A/B experiment the user takes part in, reported with each completion.
 */
data class ABUserInfo(val experimentId: ExperimentId, val bucketId: Int, val hashId: Int)
