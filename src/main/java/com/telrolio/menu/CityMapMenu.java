/*
 * Slotless menu for picking a city station. A valid click on the server closes the screen and
 * sends the player there through Travel.station, showing each line it reports in the action bar.
 */
package com.telrolio.menu;

import com.telrolio.TelroLio;
import com.telrolio.server.Travel;
import com.telrolio.server.world.CityStation;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class CityMapMenu extends AbstractContainerMenu {

    private final Player player;

    public CityMapMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv);
    }

    public CityMapMenu(int id, Inventory inv) {
        super(TelroLio.CITY_MAP_MENU.get(), id);
        this.player = inv.player;
    }

    @Override
    public boolean clickMenuButton(Player who, int id) {
        CityStation[] stations = CityStation.values();
        // Ids outside 0 to stations.length − 1, and non-server players, return false and do
        // nothing.
        if (who instanceof ServerPlayer traveller
            && id >= 0 && id < stations.length) {

            // The button id is the index of the chosen station.
            traveller.closeContainer();
            Travel.station(traveller, stations[id], line -> traveller.displayClientMessage(line, true));
            return true;
        }
        return false;
    }

    @Override
    public ItemStack quickMoveStack(Player who, int index) {
        // The menu has no slots, so there is never anything to shift-click.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player who) {
        // The menu stays open only for the player it was built for, and only while that player is
        // alive.
        return who == this.player && who.isAlive();
    }
}
