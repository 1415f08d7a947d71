/*
 * Decides whether a Pokémon entity meets every requirement of a job. The only public method,
 * shouldExecute, reads the job's Requirements once and passes them to a chain of private checks,
 * one per criterion. Each check passes when its requirement is null, and list-based checks also
 * pass when the list is empty, so unset criteria never block a job.
 */
package belrirel.cobbleworkers.job

import belrirel.cobbleworkers.job.definition.Condition
import belrirel.cobbleworkers.job.definition.Job
import belrirel.cobbleworkers.job.definition.Requirements
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity

object JobUtils {

    /**
     * The checks are joined with &&, so evaluation stops at the first failing criterion in the
     * order written; every criterion must pass for true.
     */
    fun shouldExecute(job: Job, pokemonEntity: PokemonEntity): Boolean {
        val requirements = job.requirements
        return isOfSpecies(requirements, pokemonEntity) &&
                isOfType(requirements, pokemonEntity) &&
                knowsMove(requirements, pokemonEntity) &&
                hasAbility(requirements, pokemonEntity) &&
                hasMark(requirements, pokemonEntity) &&
                isOfLevel(requirements, pokemonEntity) &&
                isShiny(requirements, pokemonEntity) &&
                meetsCondition(requirements, pokemonEntity) &&
                hasFriendship(requirements, pokemonEntity) &&
                hasAspect(requirements, pokemonEntity) &&
                hasCosmetic(requirements, pokemonEntity)
    }

    private fun isOfSpecies(requirements: Requirements, pokemonEntity: PokemonEntity): Boolean {
        // A null list and an empty list both mean no species restriction.
        val species = requirements.species ?: return true
        if (species.isEmpty()) return true

        // Only the Pokémon's name is lowercased, so entries in the required list must already be
        // lowercase to match.
        val pokemonSpecies = pokemonEntity.pokemon.species.name.lowercase()
        return species.contains(pokemonSpecies)
    }

    private fun isOfType(requirements: Requirements, pokemonEntity: PokemonEntity): Boolean {
        val requiredTypes = requirements.types ?: return true
        if (requiredTypes.isEmpty()) return true

        // Passes if any required type matches any of the Pokémon's types, ignoring case; e.g.
        // ["fire", "water"] against Water/Ground passes.
        return requiredTypes.any { type ->
            pokemonEntity.pokemon.types.any { it.name.equals(type, ignoreCase = true) }
        }
    }

    private fun knowsMove(requirements: Requirements, pokemonEntity: PokemonEntity): Boolean {
        val moves = requirements.moves ?: return true
        if (moves.isEmpty()) return true

        // Passes if the move set holds at least one of the listed moves, matched by name without
        // regard to case.
        return moves.any { move ->
            pokemonEntity.pokemon.moveSet.any { it.name.equals(move, ignoreCase = true) }
        }
    }

    private fun hasAbility(requirements: Requirements, pokemonEntity: PokemonEntity): Boolean {
        val abilities = requirements.abilities ?: return true
        if (abilities.isEmpty()) return true

        return abilities.any { ability ->
            pokemonEntity.pokemon.ability.name.equals(ability, ignoreCase = true)
        }
    }

    private fun hasMark(requirements: Requirements, pokemonEntity: PokemonEntity): Boolean {
        val marks = requirements.marks ?: return true
        if (marks.isEmpty()) return true

        // Passes if any listed mark matches any mark on the Pokémon, ignoring case.
        return marks.any { mark ->
            pokemonEntity.pokemon.marks.any { it.name.equals(mark, ignoreCase = true) }
        }
    }

    private fun isOfLevel(requirements: Requirements, pokemonEntity: PokemonEntity): Boolean {
        val level = requirements.level ?: return true
        // Inclusive minimum: a required level of 20 accepts a level-20 Pokémon.
        return pokemonEntity.pokemon.level >= level
    }

    private fun isShiny(requirements: Requirements, pokemonEntity: PokemonEntity): Boolean {
        val shiny = requirements.shiny ?: return true
        // Exact match, so shiny = false demands a non-shiny Pokémon rather than allowing either.
        return pokemonEntity.pokemon.shiny == shiny
    }

    private fun hasCosmetic(requirements: Requirements, pokemonEntity: PokemonEntity): Boolean {
        val cosmetic = requirements.cosmetic ?: return true
        if (cosmetic.isEmpty()) return true
        // Case-sensitive string equality against the cosmetic requirement.
        return pokemonEntity.pokemon.cosmeticItem.method_7909().toString() == requirements.cosmetic
    }

    private fun hasAspect(requirements: Requirements, pokemonEntity: PokemonEntity): Boolean {
        val aspects = requirements.aspects ?: return true
        if (aspects.isEmpty()) return true
        val pokemonAspects = pokemonEntity.pokemon.aspects.toSet()
        val requiredAspects = aspects.toSet()
        // Aspects compare case-sensitively; one shared aspect is enough.
        return pokemonAspects.intersect(requiredAspects).isNotEmpty()
    }

    private fun hasFriendship(requirements: Requirements, pokemonEntity: PokemonEntity): Boolean {
        val friendship = requirements.friendship ?: return true
        // Inclusive minimum, like the level check.
        return pokemonEntity.pokemon.friendship >= friendship
    }

    private fun meetsCondition(requirements: Requirements, pokemonEntity: PokemonEntity): Boolean {
        val conditions = requirements.conditions ?: return true
        if (conditions.isEmpty()) return true

        // Unlike the other list criteria, every listed condition must hold, not just one.
        return conditions.all { condition ->
            when (condition) {
                Condition.IN_WATER -> pokemonEntity.method_5799()
                Condition.IS_RAINING -> pokemonEntity.method_37908().method_8419()
                Condition.IS_THUNDERING -> pokemonEntity.method_37908().method_8546()
                Condition.IS_DAY -> pokemonEntity.method_37908().method_8530()
                Condition.IS_NIGHT -> pokemonEntity.method_37908().method_23886()
            }
        }
    }
}
