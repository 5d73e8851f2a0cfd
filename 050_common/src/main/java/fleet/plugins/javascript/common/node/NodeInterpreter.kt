package fleet.plugins.javascript.common.node

/** A Node.js interpreter; its detection logs under this name. */
class NodeInterpreter
