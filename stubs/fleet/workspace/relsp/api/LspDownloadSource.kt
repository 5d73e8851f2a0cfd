// Stand-in for the host's reworked language-server client: the same as the first client's LspDownloadSource.
package fleet.workspace.relsp.api

typealias LspDownloadSource = fleet.workspace.lsp.api.LspDownloadSource
