// Stand-in for the host's usage statistics: whether a reported value may be sent.
package fleet.dock.connectors.fus

enum class ValidationResult { ACCEPTED, REJECTED }
