// Stand-in for Cobblemon's Pokémon entity and pose type (Cobblemon is not served by any registry here).
package com.cobblemon.mod.common.entity.pokemon

import com.cobblemon.mod.common.entity.PoseType
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1408
import net.minecraft.class_1937
import net.minecraft.class_7923

class PokemonEntity(world: class_1937, val pokemon: Pokemon, x: Double, y: Double, z: Double) : class_1309(TYPE, world, x, y, z) {
    val navigation = class_1408(this)
    var pose = PoseType.STAND
    var battleClone = false

    init {
        pokemon.entity = this
    }

    fun isBattleClone() = battleClone
    fun getCurrentPoseType() = pose

    override fun tick() {
        super.tick()
        navigation.tick()
    }

    override fun describe() = "${pokemon.species.name} " + super.describe() + " data=${pokemon.persistentData}"

    companion object {
        val TYPE = class_7923.field_41177.register("cobblemon:pokemon", class_1299<PokemonEntity>())
    }
}
