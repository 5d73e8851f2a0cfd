// Stand-in for the Go protocol's id of the Go debugger (fleet.go.protocol.goDebuggerId).
package fleet.go.protocol

import fleet.protocol.debug.DebuggerId

val goDebuggerId: DebuggerId = DebuggerId("go")
