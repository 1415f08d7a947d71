package belrirel.cobbleworkers.job.definition

/**
 * Base of every decoded job component; each concrete component has one executor.
 */
abstract class Component
