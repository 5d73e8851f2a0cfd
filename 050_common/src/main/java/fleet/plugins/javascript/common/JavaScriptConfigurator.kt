package fleet.plugins.javascript.common

import fleet.common.fs.ConfiguratorId

/** The configurator of JavaScript project roots; a root's Node.js toolchain and the JavaScript tools' settings are its. */
val JAVASCRIPT_CONFIGURATOR_ID: ConfiguratorId = ConfiguratorId("JavaScript")
