/*
 * Defines the configurator identifier for Go from the fixed string "Go".
 */
package fleet.go.common

import fleet.common.fs.ConfiguratorId

val GO_CONFIGURATOR_ID = ConfiguratorId("Go")
