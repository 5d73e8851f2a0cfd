// Stand-in for the AI cloud client library: how a cloud request is authenticated.
package ai.grazie.model.cloud

enum class AuthType { User, Application, Service }
