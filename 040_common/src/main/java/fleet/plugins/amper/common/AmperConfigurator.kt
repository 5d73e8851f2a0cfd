/*
 * Defines one shared ConfiguratorId value, built from the name "Amper".
 */
package fleet.plugins.amper.common

import fleet.common.fs.ConfiguratorId

val AMPER_CONFIGURATOR_ID = ConfiguratorId("Amper")
