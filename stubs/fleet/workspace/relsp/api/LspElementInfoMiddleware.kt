// Stand-in for the host's reworked language-server client: the same as the first client's LspElementInfoMiddleware.
package fleet.workspace.relsp.api

typealias LspElementInfoMiddleware = fleet.workspace.lsp.api.LspElementInfoMiddleware
