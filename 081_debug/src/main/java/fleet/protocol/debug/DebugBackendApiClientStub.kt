package fleet.protocol.debug

import kotlin.coroutines.Continuation

class DebugBackendApiClientStub(val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?) : DebugBackendApi
