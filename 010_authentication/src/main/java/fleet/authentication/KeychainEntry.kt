/*
 * Builds keychain keys whose label names the target and whose second part is the keyfile,
 * connection string or username; removePassword clears an entry by overwriting it through
 * setPassword.
 */
package fleet.authentication

import fleet.dock.api.KeychainApi
import fleet.dock.api.KeychainKey

fun SshPassphraseKey(keyfile: String): KeychainKey {
  return KeychainKey("Fleet SSH Passphrase for $keyfile", keyfile)
}

fun SshPasswordKey(connectionString: String): KeychainKey {
  return KeychainKey("Fleet SSH Password for $connectionString", connectionString)
}

fun HttpsPasswordKey(connectionString: String, username: String): KeychainKey {
  // Only the exact host github.com gets the integration label.
  if (connectionString == "github.com") return KeychainKey("Fleet GitHub Integration for $connectionString", username)
  return KeychainKey("Fleet Password for $connectionString", username)
}

suspend inline fun KeychainApi.removePassword(keychainKey: KeychainKey){
  setPassword(keychainKey, "")
}
