// Stand-in for the host's usage statistics: what an event being validated came with.
package fleet.dock.connectors.fus

class EventContext(val eventId: String, val data: Map<String, Any?> = emptyMap())
