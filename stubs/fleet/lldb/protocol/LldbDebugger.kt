// Stand-in for the LLDB debugger plug-in's protocol: the id its debug sessions are started with.
package fleet.lldb.protocol

import fleet.protocol.debug.DebuggerId

val lldbDebuggerId: DebuggerId = DebuggerId("lldb")
