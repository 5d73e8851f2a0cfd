/*
 * Holds either the stable or the refactored LSP language client, so callers must handle both
 * variants.
 */
package fleet.rust.workspace

sealed interface LanguageClient {
  data class Stable(val languageClient: fleet.workspace.lsp.LspLanguageClient) : LanguageClient
  data class Refactored(val languageClient: fleet.workspace.relsp.LspLanguageClient) : LanguageClient
}
