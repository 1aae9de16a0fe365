// Stand-in for NeoForge's IPayloadContext: who a payload came from, and the game thread to work on.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** On the server the sending player; on the client the client's own player. */
    Player player();

    /** Runs {@code task} on the game thread of the receiving side. */
    CompletableFuture<Void> enqueueWork(Runnable task);

    /** Sends a payload back to the other side. */
    void reply(CustomPacketPayload payload);
}
