/*
 * Registers rust-analyzer as the Rust language server in two ways: stableLspServer uses the
 * lspServer builder and refactoredLspServer uses the relsp builder. Both make the same choices.
 * Cargo.toml marks a project. A configured server path is used if one exists, and otherwise the
 * binary is downloaded. Both advertise the same client commands, route the same documents and
 * attach a server-status handler. They differ in the download source, in using relsp types for
 * reporting options, middleware and refactoring config, and in wrapping the client as
 * LanguageClient.Stable or LanguageClient.Refactored.
 */
package fleet.rust.workspace

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import fleet.api.workspace.document.MediaType
import fleet.api.workspace.getFilename
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.Pattern
import fleet.common.fs.findWorkspaceRootEntity
import fleet.common.settings.queryHostSettings
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.rust.common.RustPluginExperimentalSettings
import fleet.rust.common.RustPluginSettings
import fleet.rust.common.settingsAsMap
import fleet.workspace.lsp.ReportingOptions
import fleet.workspace.lsp.api.ExtractRefactoringConfiguration
import fleet.workspace.lsp.api.LspElementInfoMiddleware
import fleet.workspace.lsp.api.lspServer
import fleet.workspace.relsp.api.lspServer as rf_lspServer

const val RUST_LABEL = "rust"

/**
 * Both builders register under this one configurator id and label, so settings keyed by it apply
 * to either server.
 */
internal val RUST_CONFIGURATOR_ID = ConfiguratorId("Rust")

/**
 * Server configuration for the stable LSP API. Its structure mirrors refactoredLspServer below, so
 * a change to one usually belongs in the other too.
 */
fun ContributionScope.stableLspServer(
  pluginScope: PluginScope,
) = lspServer(pluginScope) {
  configuratorId = RUST_CONFIGURATOR_ID
  label = RUST_LABEL
  projectFilePatterns = listOf(Pattern("Cargo.toml"))
  configure { lspScope ->
    id = "rust-analyzer"
    runLsp { host, projectRoots ->
      // A server path from the settings wins; otherwise rust-analyzer is downloaded
      RustAnalyzer.getServerPathFromConfig(host, projectRoots)?.let { serverPath ->
        executable {
          command = serverPath
        }
      } ?: run {
        download {
          source = RustAnalyzer.getDownloadSource(host)
          execName = RustAnalyzer.getBinaryName(host)
        }
      }
      options {
        // Extra environment variables from the settings are applied whether the server runs from a
        // configured path or from a download.
        env = RustAnalyzer.getServerExtraEnvFromConfig(projectRoots)
      }
    }
    configureClient {
      initializationOptions = { roots ->
        settingsAsMap(roots.first())
      }
      workspaceFolders = { roots ->
        roots.map { findWorkspaceRootEntity(it, false)?.dirAddress ?: it }.distinct()
      }
      clientCapabilities {
        // Adds experimental.commands = {"commands": ["rust-analyzer.runSingle",
        // "rust-analyzer.showReferences"]} to the existing experimental capabilities object, which
        // must already be a JsonObject.
        val experimentalOptions = experimental as JsonObject
        val commands = JsonArray().apply {
          add("rust-analyzer.runSingle")
          add("rust-analyzer.showReferences")
        }
        val commandsOptions = JsonObject().apply { add("commands", commands) }
        experimentalOptions.add("commands", commandsOptions)
      }
      documentSelector = { location, mediaType ->
        when {
          // The media type is checked first, so Rust sources match before any filename test. The
          // filename tests ignore case, so Cargo.toml and CARGO.TOML both match.
          mediaType == MediaType("text", "rust") -> ReportingOptions("rust")
          location.getFilename().equals("cargo.toml", ignoreCase = true) -> ReportingOptions("toml", false, false)
          location.getFilename().equals("cargo.lock", ignoreCase = true) -> ReportingOptions("json", false, false)
          else -> null
        }
      }
      elementInfoMiddleware = object : LspElementInfoMiddleware {
        override fun supportsRangeHoverRequest(): Boolean = true
      }
      // There is one factory, and it builds a status handler for each language client, tied to
      // this server's lspScope.
      messageHandlers = listOf { languageClient ->
        RustAnalyzerServerStatusMessageHandler(lspScope, LanguageClient.Stable(languageClient))
      }
      experimental {
        // Maps rust-analyzer's extract action titles to refactoring kinds and passes title
        // fragments and whole titles as disqualifying.
        extractRefactoringConfiguration = ExtractRefactoringConfiguration(
          actionNamesToKinds = mapOf(
            "Extract into variable" to "variable",
            "Extract into function" to "method",
          ),
          disqualifyingActionNameParts = listOf("let ", "fn "),
          disqualifyingActionNames = setOf("Inline variable", "Inline into all callers"),
        )
        getRunConfigsFromCodeLenses = RustAnalyzer::getRunConfigsFromCodeLenses
        codeLens2Highlight = RustAnalyzer::codeLens2Highlight
        // The server path and extra env are read only when runLsp starts the process, so changing
        // either one needs a restart.
        requireServerRestartOptions = setOf(
          RustPluginSettings.rustServerPath,
          RustPluginSettings.rustServerExtraEnv
        )
        // This value is read from the host's experimental settings each time the lambda is called
        // with a host.
        linearizeWritesAndHighlighting = { host ->
          queryHostSettings(host, RustPluginExperimentalSettings.linearizeWritesAndHighlighting)
        }
      }
    }
  }
}

/**
 * Server configuration for the relsp API. It matches stableLspServer except for
 * getDownloadSourceRelsp, the relsp reporting, middleware and refactoring types, and the
 * LanguageClient.Refactored wrapper.
 */
fun ContributionScope.refactoredLspServer(
  pluginScope: PluginScope,
) = rf_lspServer(pluginScope) {
  configuratorId = RUST_CONFIGURATOR_ID
  label = RUST_LABEL
  projectFilePatterns = listOf(Pattern("Cargo.toml"))
  configure { lspScope ->
    id = "rust-analyzer"
    runLsp { host, projectRoots ->
      // A server path from the settings wins; otherwise rust-analyzer is downloaded
      RustAnalyzer.getServerPathFromConfig(host, projectRoots)?.let { serverPath ->
        executable {
          command = serverPath
        }
      } ?: run {
        download {
          // Uses the relsp download source. The binary name still comes from getBinaryName.
          source = RustAnalyzer.getDownloadSourceRelsp(host)
          execName = RustAnalyzer.getBinaryName(host)
        }
      }
      options {
        env = RustAnalyzer.getServerExtraEnvFromConfig(projectRoots)
      }
    }
    configureClient {
      initializationOptions = { roots ->
        settingsAsMap(roots.first())
      }
      workspaceFolders = { roots ->
        roots.map { findWorkspaceRootEntity(it, false)?.dirAddress ?: it }.distinct()
      }
      clientCapabilities {
        val experimentalOptions = experimental as JsonObject
        val commands = JsonArray().apply {
          add("rust-analyzer.runSingle")
          add("rust-analyzer.showReferences")
        }
        val commandsOptions = JsonObject().apply { add("commands", commands) }
        experimentalOptions.add("commands", commandsOptions)
      }
      documentSelector = { location, mediaType ->
        when {
          // These are relsp ReportingOptions with the same arguments and the same ordering as in
          // the stable selector.
          mediaType == MediaType("text", "rust") -> fleet.workspace.relsp.ReportingOptions("rust")
          location.getFilename().equals("cargo.toml", ignoreCase = true) -> fleet.workspace.relsp.ReportingOptions("toml", false, false)
          location.getFilename().equals("cargo.lock", ignoreCase = true) -> fleet.workspace.relsp.ReportingOptions("json", false, false)
          else -> null
        }
      }
      elementInfoMiddleware = object : fleet.workspace.relsp.api.LspElementInfoMiddleware {
        override fun supportsRangeHoverRequest(): Boolean = true
      }
      messageHandlers = listOf { languageClient ->
        RustAnalyzerServerStatusMessageHandler(lspScope, LanguageClient.Refactored(languageClient))
      }
      experimental {
        extractRefactoringConfiguration = fleet.workspace.relsp.api.ExtractRefactoringConfiguration(
          actionNamesToKinds = mapOf(
            "Extract into variable" to "variable",
            "Extract into function" to "method",
          ),
          disqualifyingActionNameParts = listOf("let ", "fn "),
          disqualifyingActionNames = setOf("Inline variable", "Inline into all callers"),
        )
        getRunConfigsFromCodeLenses = RustAnalyzer::getRunConfigsFromCodeLenses
        codeLens2Highlight = RustAnalyzer::codeLens2Highlight
        // The same restart triggers as in the stable server apply, because runLsp reads these
        // settings the same way.
        requireServerRestartOptions = setOf(
          RustPluginSettings.rustServerPath,
          RustPluginSettings.rustServerExtraEnv
        )
        linearizeWritesAndHighlighting = { host ->
          queryHostSettings(host, RustPluginExperimentalSettings.linearizeWritesAndHighlighting)
        }
      }
    }
  }
}
