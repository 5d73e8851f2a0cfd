// Stand-in for the host's reworked language-server client: how documents of a kind are reported to the server (as the first client's).
package fleet.workspace.relsp

typealias ReportingOptions = fleet.workspace.lsp.ReportingOptions
