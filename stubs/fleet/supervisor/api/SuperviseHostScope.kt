// Stand-in for the host's ship supervisor API: what a supervisor supervises a host in.
package fleet.supervisor.api

class SuperviseHostScope
