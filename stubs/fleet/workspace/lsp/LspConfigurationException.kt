// Stand-in for the host's language-server client: a server that can't be set up as configured.
package fleet.workspace.lsp

class LspConfigurationException(message: String) : Exception(message)
