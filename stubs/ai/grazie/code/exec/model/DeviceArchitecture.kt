// Stand-in for the AI code library's terminal model: the processor of the machine a shell runs on.
package ai.grazie.code.exec.model

enum class DeviceArchitecture { X86_64, ARM64, UNKNOWN }
