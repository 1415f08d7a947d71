/*
 * Kinds of pasture infrastructure; InfrastructureRegistry keeps one matcher per kind.
 */
package belrirel.cobbleworkers.infrastructure

enum class InfrastructureType { INVENTORY }
