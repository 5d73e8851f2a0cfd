/*
 * Reads the configuration of the single shared entity, or null without one.
 */
package fleet.ai.cloud.common

fun obtainSharedGrazieCloudConfiguration(): GrazieCloudConfiguration? =
  SharedGrazieCloudConfigurationEntity.singleOrNull()?.run { configuration }
