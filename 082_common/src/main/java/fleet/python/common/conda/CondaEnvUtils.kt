/*
 * Decides whether an interpreter address sits in a conda virtual environment by finding a
 * conda-meta directory beside its environment root on the host's filesystem. A missing filesystem,
 * parent or directory yields false or null, not an error.
 */
package fleet.python.common.conda

import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.child
import fleet.api.exists
import fleet.api.isWindows
import fleet.api.parent
import fleet.common.topology.Filesystem

suspend fun FileAddress.isCondaVirtualEnv(): Boolean {
  val condaMetaDescription = findCondaMeta() ?: return false

  // Not a virtual env if an "envs" directory sits next to conda-meta
  val envDescription = condaMetaDescription.parent() ?: return false
  val filesystem = Filesystem.lookup(condaMetaDescription.hostId) ?: return false
  return (filesystem as FsApi).exists(envDescription.child("envs").path).not()
}

private suspend fun FileAddress.findCondaMeta(): FileAddress? {
  val filesystem = Filesystem.lookup(this.hostId) ?: return null
  // On Windows the environment root is the executable's parent; elsewhere it is two levels up, so
  // env/bin/python gives env.
  val envDescription = (if (filesystem.os.isWindows) this.parent() else this.parent()?.parent()) ?: return null
  val addressToCondaMeta = envDescription.child("conda-meta")
  return if ((filesystem as FsApi).exists(addressToCondaMeta.path)) addressToCondaMeta else null
}
