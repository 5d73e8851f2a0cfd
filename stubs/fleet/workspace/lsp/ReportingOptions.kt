// Stand-in for the host's language-server client: how documents of a kind are reported to the server (the language id it knows them by).
package fleet.workspace.lsp

data class ReportingOptions(
  val languageId: String,
  val reportChanges: Boolean = true,
  val reportDiagnostics: Boolean = true,
)
