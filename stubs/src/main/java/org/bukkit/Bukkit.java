/*
 * Stand-in for the server (stubs/): Bukkit's static entry point, handing on to the running
 * stand-in server. Not the real API.
 */
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

import standin.StandinBlockData;
import standin.StandinInventory;
import standin.StandinServer;

public final class Bukkit {

    private static StandinServer server;

    private Bukkit() {}

    /** Called by the stand-in server as it starts. */
    public static void setServer(StandinServer running) { server = running; }

    public static Player getPlayer(UUID id) { return server.getPlayer(id); }

    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

    public static OfflinePlayer getOfflinePlayer(UUID id) { return server.getOfflinePlayer(id); }

    public static BlockData createBlockData(String data) { return StandinBlockData.parse(data); }

    public static Inventory createInventory(InventoryHolder holder, int size, Component title) {
        return new StandinInventory(holder, size, title);
    }

    public static World getWorld(String name) { return server.getWorld(name); }
}
