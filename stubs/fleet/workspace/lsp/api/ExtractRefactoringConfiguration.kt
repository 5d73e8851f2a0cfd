// Stand-in for the host's language-server client: which of a server's code actions are extract refactorings, and of what kind.
package fleet.workspace.lsp.api

data class ExtractRefactoringConfiguration(
  val actionNamesToKinds: Map<String, String>,
  val disqualifyingActionNameParts: List<String>,
  val disqualifyingActionNames: Set<String>,
)
