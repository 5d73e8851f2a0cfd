package fleet.ssh.frontend.components

import elnovia.ui.components.TextInputModel

/** A host name or address: not blank, without spaces or characters a host name cannot hold. */
fun String.isValidHostname(): Boolean = isNotBlank() && all { it.isLetterOrDigit() || it in ".-_:[]%" }

/** Empty (the default port) or a port number, 1 to 65535. */
fun String.isValidPort(): Boolean = isEmpty() || toIntOrNull()?.let { it in 1..65535 } == true

@JvmName("isValidHostnameOf")
fun isValidHostname(text: String): Boolean = text.isValidHostname()

@JvmName("isValidPortOf")
fun isValidPort(text: String): Boolean = text.isValidPort()

fun isValidHostname(input: TextInputModel): Boolean = input.state.read().content.isValidHostname()

fun isValidPort(input: TextInputModel): Boolean = input.state.read().content.isValidPort()
