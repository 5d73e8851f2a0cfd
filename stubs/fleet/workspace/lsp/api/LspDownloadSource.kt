// Stand-in for the host's language-server client: where a server that is downloaded comes from.
package fleet.workspace.lsp.api

data class LspDownloadSource(val url: String)
