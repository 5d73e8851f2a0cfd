// Stand-in for the host's notifications: a link that opens an address in the browser.
package fleet.frontend.notifications

class NotificationLinkExternal(override val title: String, val href: String) : NotificationLink {
  override fun toString(): String = "NotificationLinkExternal($title, $href)"
}
