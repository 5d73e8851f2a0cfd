/*
 * Pairs a fix's text with a link destination and an optional link title.
 */
package fleet.ai.webApp.frontend.render

internal data class FixInfo(val fixText: String, val linkDest: String, val linkTitle: String?)
