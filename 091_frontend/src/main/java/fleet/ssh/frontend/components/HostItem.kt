package fleet.ssh.frontend.components

/** A row of the host combo box's list: a host of the SSH config, a recent host, or a header above a group of them. */
internal sealed class HostItem {
  abstract val name: String?

  data class Host(override val name: String) : HostItem()

  data class Recent(override val name: String) : HostItem()

  data class Header(override val name: String) : HostItem()
}
