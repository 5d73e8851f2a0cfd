/*
 * Holds the configurator identifier for Gradle, built from the string "Gradle".
 */
package fleet.gradle.common

import fleet.common.fs.ConfiguratorId

val GRADLE_CONFIGURATOR_ID: ConfiguratorId = ConfiguratorId("Gradle")
