package belrirel.cobbleworkers.net

import belrirel.cobbleworkers.services.RestManager
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.minecraft.class_3222

object RestInteractHandler {

    /**
     * Handle incoming RestInteractPacket from the client.
     *
     * @return the result of [RestManager.toggleRest], or null if the entity
     *         is not found, not a PokemonEntity, is a battle clone, or is not
     *         owned by the player
     */
    fun handle(packet: RestInteractPacket, player: class_3222): Boolean? {
        val server = player.method_51469()
        val entity = server.method_14190(packet.pokemonUUID)

        // A missing entity also fails the type check, so it returns null.
        if (entity !is PokemonEntity || entity.isBattleClone())
            return null

        val pokemon = entity.pokemon

        // Ownership is checked on the server, so a client naming another player's Pokémon by UUID
        // gets null.
        if (pokemon.getOwnerUUID() != player.method_5667())
            return null

        // Toggle rest state on the server
        return RestManager.toggleRest(pokemon)
    }
}
