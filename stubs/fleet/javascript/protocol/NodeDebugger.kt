// Stand-in for the host's JavaScript protocol: the id Node.js debug sessions are started with.
package fleet.javascript.protocol

import fleet.protocol.debug.DebuggerId

val nodeDebuggerId: DebuggerId = DebuggerId("node")
