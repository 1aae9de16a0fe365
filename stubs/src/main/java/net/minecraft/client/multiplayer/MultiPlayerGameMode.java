// Stand-in for Minecraft's MultiPlayerGameMode: sends menu clicks to the server (through the host's connection).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    /** Where clicks go on the server side; the host connects it (menu button -> clickMenuButton, slot -> clicked). */
    public interface Connection {
        void buttonClick(int containerId, int buttonId);

        void slotClick(int containerId, int slotId, int button, ClickType type);
    }

    private Connection connection;

    public MultiPlayerGameMode(Minecraft minecraft) {
    }

    public void connect(Connection connection) {
        this.connection = connection;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        if (connection != null) {
            connection.buttonClick(containerId, buttonId);
        }
    }

    /** As the game does: the click runs on the client menu at once, then goes to the server. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        // A mismatched id still reaches the connection, where the game warns and drops the click.
        if (player.containerMenu.containerId == containerId) {
            player.containerMenu.clicked(slotId, button, type, player);
        }
        if (connection != null) {
            connection.slotClick(containerId, slotId, button, type);
        }
    }
}
