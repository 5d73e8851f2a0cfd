// Stand-in for the host's about box: the version of the running product (the build's version where the JVM has one,
// else the revision given in the system property "product.revision", else "dev").
package fleet.frontend.help

class VersionsInfo {
  /** The version; a revision is shown after [revisionPrefix]. [buildNumber] overrides both where given. */
  fun fleetVersionOrRevision(revisionPrefix: String, buildNumber: String?): String =
    buildNumber
    ?: VersionsInfo::class.java.`package`?.implementationVersion
    ?: System.getProperty("product.revision")?.let { revisionPrefix + it }
    ?: "dev"
}
