// Stand-in for the host's config schema protocol: a marker kind that a schema entry is keyed by (its class).
package fleet.schema.protocol

interface ConfigSchemaKind
