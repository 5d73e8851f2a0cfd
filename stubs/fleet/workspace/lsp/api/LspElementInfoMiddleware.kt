// Stand-in for the host's language-server client: what a server supports beyond the protocol when asked about an element.
package fleet.workspace.lsp.api

interface LspElementInfoMiddleware {
  fun supportsRangeHoverRequest(): Boolean = false
}
