/*
 * Declares the name of the web extract tool.
 */
package fleet.ai.frontend.functions

const val WebExtractToolName = "web-extract"
