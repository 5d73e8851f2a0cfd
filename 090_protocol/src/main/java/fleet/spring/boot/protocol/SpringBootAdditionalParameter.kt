package fleet.spring.boot.protocol

import kotlinx.serialization.Serializable

/**
 * A system property the user sets for a Spring Boot run; passed as -Dname=value while enabled.
 */
@Serializable
data class SpringBootAdditionalParameter(val name: String, val value: String, val enabled: Boolean = true)
