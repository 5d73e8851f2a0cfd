// Stand-in for the IDE services client library's machine configuration: the company's server and its name.
package com.jetbrains.tbe.config.machine

import kotlinx.serialization.Serializable

@Serializable
data class TbeMachineConfig(val tbeServerUrl: String? = null, val companyName: String = "")
