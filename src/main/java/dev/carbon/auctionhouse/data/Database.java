/*
 * Keeps listings in a SQLite file in the plugin's data folder through one connection, which init
 * opens and close releases. init must run first, since every statement is prepared on that
 * connection. Items are stored as BLOBs written by Bukkit's object streams, and stream failures
 * come back as SQLException so callers catch one exception type. Writes go through update and
 * reads through query, both binding their values with prepare, and query turns each row into a
 * Listing.
 */
package dev.carbon.auctionhouse.data;

import dev.carbon.auctionhouse.model.Listing;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/** The listings in auctions.db; an expired one keeps its row, flagged, until it is returned. */
public final class Database {
    private final JavaPlugin plugin;
    /**
     * Null until init; close checks for that, so it can run even when init never ran or failed.
     */
    private Connection connection;

    public Database(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void init() throws SQLException {
        // The SQLite driver can create auctions.db but not a missing folder, so the folder is made
        // first.
        plugin.getDataFolder().mkdirs();
        connection = DriverManager.getConnection("jdbc:sqlite:" + new File(plugin.getDataFolder(), "auctions.db"));
        // IF NOT EXISTS keeps the rows of earlier runs; expired defaults to 0, so inserts leave it
        // out.
        update("CREATE TABLE IF NOT EXISTS listings (id INTEGER PRIMARY KEY AUTOINCREMENT, seller_uuid TEXT NOT NULL, "
                + "seller_name TEXT NOT NULL, price REAL NOT NULL, item BLOB NOT NULL, created_at INTEGER NOT NULL, "
                + "expires_at INTEGER NOT NULL, expired INTEGER NOT NULL DEFAULT 0)");
    }

    public int insertListing(UUID sellerUuid, String sellerName, double price, ItemStack item,
                             long createdAt, long expiresAt) throws SQLException {
        // RETURNING makes the insert yield a result row holding the new id, which is why it runs
        // through executeQuery.
        try (PreparedStatement statement = prepare("INSERT INTO listings (seller_uuid, seller_name, price, item, "
                + "created_at, expires_at) VALUES (?, ?, ?, ?, ?, ?) RETURNING id",
                sellerUuid.toString(), sellerName, price, serialize(item), createdAt, expiresAt);
             ResultSet row = statement.executeQuery()) {
            row.next();
            return row.getInt(1);
        }
    }

    public List<Listing> loadActive() throws SQLException {
        // Only the flag is checked: a row already past expires_at stays in this list until
        // markExpired sets it.
        return query("SELECT * FROM listings WHERE expired = 0");
    }

    public List<Listing> loadExpiredBySeller(UUID sellerUuid) throws SQLException {
        // Seller ids are stored and compared as UUID.toString text.
        return query("SELECT * FROM listings WHERE expired = 1 AND seller_uuid = ?", sellerUuid.toString());
    }

    public void markExpired(int id) throws SQLException {
        update("UPDATE listings SET expired = 1 WHERE id = ?", id);
    }

    public void deleteListing(int id) throws SQLException {
        update("DELETE FROM listings WHERE id = ?", id);
    }

    public void close() {
        try {
            if (connection != null) connection.close();
        } catch (SQLException e) {
            // Logged rather than thrown, so the caller's shutdown goes on.
            plugin.getLogger().severe("Failed to close the database: " + e.getMessage());
        }
    }

    private PreparedStatement prepare(String sql, Object... values) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        // JDBC numbers parameters from 1, so values[0] binds the first ? and values must come in
        // placeholder order.
        for (int i = 0; i < values.length; i++) statement.setObject(i + 1, values[i]);
        return statement;
    }

    private void update(String sql, Object... values) throws SQLException {
        try (PreparedStatement statement = prepare(sql, values)) {
            statement.executeUpdate();
        }
    }

    private List<Listing> query(String sql, Object... values) throws SQLException {
        List<Listing> listings = new ArrayList<>();
        // Both close after the loop; a row that fails to deserialize throws, and no list is
        // returned.
        try (PreparedStatement statement = prepare(sql, values); ResultSet rows = statement.executeQuery()) {
            while (rows.next()) {
                // The expired column is not read; callers know it from which load they called.
                listings.add(new Listing(rows.getInt("id"), UUID.fromString(rows.getString("seller_uuid")),
                        rows.getString("seller_name"), rows.getDouble("price"), deserialize(rows.getBytes("item")),
                        rows.getLong("created_at"), rows.getLong("expires_at")));
            }
        }
        return listings;
    }

    private static byte[] serialize(ItemStack item) throws SQLException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes)) {
            out.writeObject(item);
        } catch (IOException e) {
            // Wrapped so that item errors reach callers as the same exception type as database
            // errors.
            throw new SQLException(e);
        }
        return bytes.toByteArray();
    }

    private static ItemStack deserialize(byte[] data) throws SQLException {
        try (BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(data))) {
            // Reads back what serialize wrote; any other object in the BLOB fails the cast with
            // ClassCastException.
            return (ItemStack) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new SQLException(e);
        }
    }
}
