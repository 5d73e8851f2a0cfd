/*
 * Supplies the Tailwind CSS server's client data: the media types it serves, how they map to LSP
 * language ids, and its initialization options. findExecutableArgs picks a server path from host
 * settings and otherwise copies the bundled server out of the plugin resources, then adds --stdio.
 */
package fleet.tailwindcss.workspace

import fleet.api.OpenMode
import fleet.api.ProtocolPath
import fleet.api.workspace.document.MediaType
import fleet.api.writeFile
import fleet.common.settings.queryHostSettings
import fleet.common.topology.Filesystem
import fleet.tailwindcss.common.languageServerPathSettingKey
import fleet.util.logging.KLogger
import fleet.workspace.lsp.languageServerInstallationPath
import kotlinx.io.asSource
import kotlinx.io.buffered

/**
 * Built on first access, so no logger is created until a debug message is logged.
 */
private val logger: KLogger by lazy { tailwindcssLogger() }

internal val mediaTypes =
  listOf(
    MediaType("text", "html"),
    MediaType("text", "svelte"),
    MediaType("text", "vue"),
    MediaType("text", "javascript"),
    MediaType("text", "jsx"),
    MediaType("text", "ts"),
    MediaType("text", "tsx"),
    MediaType("text", "css"),
    MediaType("text", "sass"),
    MediaType("text", "scss"),
    MediaType("text", "less"),
  )

/**
 * Only ts, jsx and tsx get a different id. For example, tsx yields typescriptreact, while scss
 * passes through unchanged as scss.
 */
internal fun mapLanguageId(mediaType: MediaType) =
  when (mediaType.subType) {
    "ts" -> "typescript"
    "jsx" -> "javascriptreact"
    "tsx" -> "typescriptreact"
    else -> mediaType.subType
  }

/**
 * Initialization options for the server. includeLanguages maps template extensions such as jinja
 * and razor to html, and tmpl to gohtml. The lint entries give each rule its severity.
 */
internal fun createInitializationOptions(): Map<String, Any?> =
  mapOf(
    "editor" to mapOf("tabSize" to 4),
    "tailwindCSS" to
      mapOf(
        "emmetCompletions" to false,
        "includeLanguages" to
          mapOf(
            "ftl" to "html",
            "jinja" to "html",
            "jinja2" to "html",
            "smarty" to "html",
            "tmpl" to "gohtml",
            "cshtml" to "html",
            "vbhtml" to "html",
            "razor" to "html",
          ),
        "files" to mapOf("exclude" to listOf("**/.git/**", "**/node_modules/**", "**/.hg/**", "**/.svn/**")),
        "classAttributes" to listOf("class", "className", "ngClass"),
        "emmetCompletions" to false,
        "suggestions" to true,
        "hovers" to true,
        "codeActions" to true,
        "colorDecorators" to true,
        "validate" to true,
        "experimental" to
          mapOf(
            "configFile" to null,
            "classRegex" to emptyList<Any>(),
          ),
        "lint" to
          mapOf(
            "cssConflict" to "warning",
            "invalidApply" to "error",
            "invalidScreen" to "error",
            "invalidVariant" to "error",
            "invalidConfigPath" to "error",
            "invalidTailwindDirective" to "error",
            "recommendedVariantOrder" to "warning",
          ),
        "showPixelEquivalents" to true,
        "rootFontSize" to 16,
      ),
  )

/**
 * Copies the bundled server from the plugin's resources to the host's install path for this server
 * id and returns that path. It fails with an error when the resource is missing, and it runs on
 * every call, using OpenMode.Create.
 */
private suspend fun Filesystem.installLanguageServer(): ProtocolPath {
  val languageServerPath = languageServerInstallationPath("tailwindcss-language-server")
  val languageServerStream =
    TailwindCssWorkspacePlugin::class.java.getResourceAsStream("/tailwindcss/tailwindcss-language-server")
      ?: error("tailwindcss-language-server resource not found in plugin")
  writeFile(languageServerPath, languageServerStream.asSource().buffered(), mode = OpenMode.Create)
  return languageServerPath
}

internal suspend fun Filesystem.findExecutableArgs(): List<String> {
  val configuredPath = queryHostSettings(hostId, languageServerPathSettingKey)
  // A configured server path takes precedence over the bundled server
  val path =
    if (configuredPath.isNotEmpty()) {
      logger.debug { "Using custom tailwindcss server path: $configuredPath" }
      configuredPath
    } else {
      // Reached only when the setting is empty; the written path is turned into one string with
      // joinToString.
      installLanguageServer().joinToString()
    }

  // The server talks LSP over standard input and output, so the command becomes node, then the
  // path, then --stdio.
  return listOf(path, "--stdio")
}
