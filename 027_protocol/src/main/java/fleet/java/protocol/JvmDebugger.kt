package fleet.java.protocol

import fleet.protocol.debug.DebuggerId

/**
 * The debugger of JVM processes, configured by a JvmDebugConfiguration.
 */
val jvmDebuggerId: DebuggerId = DebuggerId("jvm")
