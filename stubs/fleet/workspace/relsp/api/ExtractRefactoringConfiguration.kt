// Stand-in for the host's reworked language-server client: the same as the first client's ExtractRefactoringConfiguration.
package fleet.workspace.relsp.api

typealias ExtractRefactoringConfiguration = fleet.workspace.lsp.api.ExtractRefactoringConfiguration
