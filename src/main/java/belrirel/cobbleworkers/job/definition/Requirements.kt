package belrirel.cobbleworkers.job.definition

/**
 * What a Pokémon needs for a job; a null field sets no requirement.
 */
data class Requirements(
    val species: List<String>? = null,
    val types: List<String>? = null,
    val moves: List<String>? = null,
    val abilities: List<String>? = null,
    val marks: List<String>? = null,
    val level: Int? = null,
    val shiny: Boolean? = null,
    val conditions: List<Condition>? = null,
    val friendship: Int? = null,
    val aspects: List<String>? = null,
    val cosmetic: String? = null
)
