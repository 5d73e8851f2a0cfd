// Stand-in for the AI code library's terminal model: the operating system a shell runs on.
package ai.grazie.code.exec.model

enum class DeviceOS { LINUX, MAC_OS, WINDOWS, UNKNOWN }
