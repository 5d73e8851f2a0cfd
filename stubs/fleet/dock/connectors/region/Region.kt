// Stand-in for the host's regions: a region the user may choose, by the id settings keep it under.
package fleet.dock.connectors.region

data class Region(val externalId: String, val displayName: String) {
  /** The pages the log-in screens link to in this region. */
  val loginPageConfig: LoginPageConfig get() = LoginPageConfig.of(this)
}
