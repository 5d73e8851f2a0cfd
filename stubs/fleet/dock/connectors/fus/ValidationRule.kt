// Stand-in for the host's usage statistics: a rule that checks a reported value before it is sent.
package fleet.dock.connectors.fus

interface ValidationRule {
  fun validate(data: String, context: EventContext): ValidationResult

  companion object
}
