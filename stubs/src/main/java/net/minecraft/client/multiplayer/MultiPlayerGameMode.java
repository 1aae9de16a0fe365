// Stand-in for Minecraft's MultiPlayerGameMode: sends menu clicks to the server (through the host's connection) and records them.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    /** Where clicks go on the server side; the host connects it (menu button -> clickMenuButton, slot -> clicked). */
    public interface Connection {
        void buttonClick(int containerId, int buttonId);

        void slotClick(int containerId, int slotId, int button, ClickType type);
    }

    /** A click sent: {@code slotId} is -1 for a menu button press, {@code buttonId} then the button's id. */
    public record Click(int containerId, int slotId, int buttonId, ClickType type) {
    }

    private final Minecraft minecraft;
    private final List<Click> sent = new ArrayList<>();
    private Connection connection;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void connect(Connection connection) {
        this.connection = connection;
    }

    /** The clicks sent so far. */
    public List<Click> sent() {
        return sent;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        sent.add(new Click(containerId, -1, buttonId, null));
        if (connection != null) {
            connection.buttonClick(containerId, buttonId);
        }
    }

    /** As the game does: the click runs on the client menu at once, then goes to the server. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        if (player.containerMenu.containerId == containerId) {
            player.containerMenu.clicked(slotId, button, type, player);
        }
        sent.add(new Click(containerId, slotId, button, type));
        if (connection != null) {
            connection.slotClick(containerId, slotId, button, type);
        }
    }
}
