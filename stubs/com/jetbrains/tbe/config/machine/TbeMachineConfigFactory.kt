// Stand-in for the IDE services client library's reader of the machine configuration file (JSON).
package com.jetbrains.tbe.config.machine

import kotlinx.serialization.json.Json

object TbeMachineConfigFactory {
  private val json = Json { ignoreUnknownKeys = true }

  /** Reads the file's bytes; throws where they are no configuration. */
  fun fromConfigData(data: ByteArray): TbeMachineConfig = json.decodeFromString(TbeMachineConfig.serializer(), data.decodeToString())
}
