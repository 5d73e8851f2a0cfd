// Stands in for the host platform's path as sent over its protocol: the same path as one of this machine.
package fleet.api

import java.nio.file.Path

fun ProtocolPath.toNio(): Path = Path.of(joinToString())
