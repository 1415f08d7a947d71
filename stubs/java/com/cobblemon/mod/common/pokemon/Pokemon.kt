// Stand-in for Cobblemon's Pokémon data (Cobblemon is not served by any registry here): what the
// job requirements, the rest toggle and its ownership check read.
package com.cobblemon.mod.common.pokemon

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import java.util.UUID
import net.minecraft.class_1799
import net.minecraft.class_2487

class Species(val name: String)

/** A type, move, mark or ability, known by its name. */
class Named(val name: String)

class Pokemon(var species: Species) {
    val uuid: UUID = UUID.randomUUID()
    var entity: PokemonEntity? = null
    var types = listOf<Named>()
    var moveSet = listOf<Named>()
    var marks = listOf<Named>()
    var ability = Named("")
    var level = 1
    var shiny = false
    var friendship = 0
    var aspects = setOf<String>()
    var cosmeticItem = class_1799.field_8037
    var currentHealth = 20
    var changes = 0
    val persistentData = class_2487()
    /** The player whose Pokémon this is, if any. */
    var owner: UUID? = null

    fun getOwnerUUID() = owner

    fun isFainted() = currentHealth <= 0

    /** Marks the Pokémon as changed, to be saved and synced. */
    fun onChange() {
        changes++
    }
}
