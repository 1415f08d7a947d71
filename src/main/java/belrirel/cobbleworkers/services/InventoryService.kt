/*
 * Moves item stacks into containers at block positions and chooses which container a worker should
 * visit. A position resolves to an inventory from its block entity, with chests going through the
 * chest block's own lookup. When nothing resolves, the optional platformOps hook handles the
 * deposit or the space check. Without a hook, the stack comes back untouched. Deposits return the
 * leftover that did not fit.
 */
package belrirel.cobbleworkers.services

import net.minecraft.class_1263
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2281
import net.minecraft.class_2338
import net.minecraft.class_2595
import kotlin.math.min

object InventoryService {

    /**
     * Fallback for positions with no resolvable inventory: tryDeposit returns what it could not
     * store. getBestInventoryPos treats a null from hasSpaceFor as neither yes nor no.
     */
    interface PlatformInventoryOps {
        fun tryDeposit(world: class_1937, pos: class_2338, stack: class_1799): class_1799
        fun hasSpaceFor(world: class_1937, pos: class_2338, stack: class_1799): Boolean?
    }

    var platformOps: PlatformInventoryOps? = null

    /**
     * For a chest block entity whose block is a chest block, the inventory comes from the chest
     * block's getInventory rather than the block entity. If that returns null, so does this.
     */
    fun resolveInventory(world: class_1937, pos: class_2338): class_1263? {
        val blockEntity = world.method_8321(pos) ?: return null

        if (blockEntity is class_2595) {
            val state = world.method_8320(pos)
            val block = state.method_26204()
            if (block is class_2281) {
                return class_2281.method_17458(block, state, world, pos, false)
            }
        }

        return blockEntity as? class_1263
    }

    fun tryDepositAt(world: class_1937, inventoryPos: class_2338, stack: class_1799): class_1799 {
        // Empty input returns the shared empty stack, not the caller's stack.
        if (stack.method_7960()) return class_1799.field_8037

        val inventory = resolveInventory(world, inventoryPos)
        if (inventory != null) {
            return insertStack(inventory, stack)
        }

        // When neither an inventory nor a hook handles the position, the caller's own stack comes
        // back, meaning nothing was stored.
        return platformOps?.tryDeposit(world, inventoryPos, stack) ?: stack
    }

    /**
     * Checks positions in the set's iteration order and returns at once the first inventory
     * holding a matching stack below its max size. Otherwise it returns the first position seen
     * with an empty slot, or null if there is none. Example: A has a full matching stack and an
     * empty slot, B a half matching stack; A becomes the candidate, but B is returned.
     */
    fun getBestInventoryPos(world: class_1937, stack: class_1799, inventories: Set<class_2338>): class_2338? {
        var bestCandidate: class_2338? = null

        for (pos in inventories) {
            val inventory = resolveInventory(world, pos)
            if (inventory != null) {
                val size = inventory.method_5439()
                for (i in 0 until size) {
                    val inventoryStack = inventory.method_5438(i)
                    if (!inventoryStack.method_7960() &&
                        class_1799.method_31577(inventoryStack, stack) &&
                        inventoryStack.method_7947() < inventoryStack.method_7914()
                    ) {
                        return pos
                    }

                    if (inventoryStack.method_7960() && bestCandidate == null) {
                        bestCandidate = pos
                    }
                }
                continue
            }

            val result = platformOps?.hasSpaceFor(world, pos, stack)
            if (result == true) return pos
            // A false from the hook still records the position as the fallback candidate if none
            // is set yet; a null answer leaves it unrecorded.
            if (result == false && bestCandidate == null) {
                bestCandidate = pos
            }
        }

        return bestCandidate
    }

    private fun insertStack(inventory: class_1263, stack: class_1799): class_1799 {
        if (stack.method_7960()) return class_1799.field_8037

        // Works on a copy, so the caller's stack keeps its count and the returned copy holds only
        // the leftover.
        var remaining = stack.method_7972()
        // Matching stacks are topped up before any empty slot is used. Example: 40 items with a
        // matching slot at 50 of 64 put 14 there, then 26 go into the first empty slot.
        remaining = mergeStackIntoExisting(inventory, remaining)
        if (!remaining.method_7960()) {
            remaining = insertStackIntoEmpty(inventory, remaining)
        }
        return remaining
    }

    private fun mergeStackIntoExisting(inventory: class_1263, stack: class_1799): class_1799 {
        if (stack.method_7960()) return class_1799.field_8037

        var changed = false
        for (i in 0 until inventory.method_5439()) {
            val inventoryStack = inventory.method_5438(i)
            if (inventoryStack.method_7960() || !class_1799.method_31577(inventoryStack, stack)) continue

            val space = inventoryStack.method_7914() - inventoryStack.method_7947()
            if (space <= 0) continue

            val transfer = min(stack.method_7947(), space)
            inventoryStack.method_7933(transfer)
            stack.method_7934(transfer)
            changed = true

            if (stack.method_7960()) break
        }

        // The inventory is marked changed once, and only if some items moved.
        if (changed) inventory.method_5431()
        return stack
    }

    private fun insertStackIntoEmpty(inventory: class_1263, stack: class_1799): class_1799 {
        if (stack.method_7960()) return class_1799.field_8037

        var changed = false
        for (i in 0 until inventory.method_5439()) {
            if (!inventory.method_5438(i).method_7960()) continue

            // Each empty slot takes at most one max-size stack, split off the remainder, which
            // shrinks by the same amount.
            val transfer = min(stack.method_7947(), stack.method_7914())
            inventory.method_5447(i, stack.method_7971(transfer))
            changed = true

            if (stack.method_7960()) break
        }

        if (changed) inventory.method_5431()
        return stack
    }
}
