/*
 * Holds the string identifying the compose preview gutter widget kind.
 */
package fleet.mercury.protocol.compose

const val COMPOSE_PREVIEW_GUTTER_WIDGET_KIND: String = "compose-preview"
