package app.storage;

import com.garvivik.onscene.app.App;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.DeviceIdentity;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Singleton over an encrypted Realm plus in-memory expiry bookkeeping. Timestamps, durations and
 * flags live only in these maps and are not written to the db.
 */
public class RealmStore {
    /**
     * The Realm db instance
     */
    private volatile Realm realm;
    
    /**
     * The Realm configuration
     */
    private volatile RealmConfiguration realmConfig;
    
    /**
     * {@link HashMap} of values with the last timestamp they were updated
     */
    private HashMap<String, Long> lastUpdated;
    
    /**
     * {@link HashMap} of values with their expiry time
     */
    private HashMap<String, Long> durations;
    
    /**
     * {@link HashMap} of any flag values
     */
    private HashMap<String, Boolean> flags;
    
    /**
     * The single instance of 'RealmStore'
     */
    private static RealmStore instance;
    
    /**
     * Creates the store and opens the encrypted {@link Realm} db
     */
    private RealmStore() {
        CrashlyticsLogger.logStackTrace();

        // Realm.init must run before any configuration or instance is built.
        Realm.init(App.getInstance().getApplicationContext());

        byte[] key = createEncryptionKey();

        realmConfig = new RealmConfiguration.Builder()
                .name("db")
                .encryptionKey(key)
                .schemaVersion(3L)
                .migration(new DatabaseMigration())
                .build();

        try {
            realm = Realm.getInstance(realmConfig);
        } catch (Exception e) {
            CrashlyticsLogger.logException(e);
            // Opening failed: close, delete the stored databases and open again
            try {
                // deleteRealm throws while an instance of the file is still open, so close comes
                // first.
                if (realm != null && !realm.isClosed()) {
                    realm.close();
                }
            } catch (Exception ex) {
                CrashlyticsLogger.logException(ex);
            }

            try {
                // Deleting drops all stored data. The next open starts an empty database at schema
                // version 3.
                Realm.deleteRealm(realmConfig);
            } catch (Exception ex) {
                CrashlyticsLogger.logException(ex);
            }

            try {
                if (Realm.getDefaultConfiguration() != null) {
                    Realm.deleteRealm(Realm.getDefaultConfiguration());
                }
            } catch (Exception ex) {
                CrashlyticsLogger.logException(ex);
            }

            try {
                realm = Realm.getInstance(realmConfig);
            } catch (Exception ex) {
                CrashlyticsLogger.logException(ex);
            }

        }
        CrashlyticsLogger.logValue(realm);

        // Zeroes this local copy of the key once the open has been attempted.
        Arrays.fill(key, (byte) 0);

        realm.setAutoRefresh(true);
        durations = new HashMap<>();
        lastUpdated = new HashMap<>();
        flags = new HashMap<>();
    }
    
    /**
     * Gets the duration of the specified key. If duration is null it returns 0
     *
     * @param key
     * 		The key to search
     *
     * @return long The duration
     */
    private synchronized Long getDuration(String key) {
        Long toReturn = 0L;
        if (durations.containsKey(key)) {
            toReturn = durations.get(key);
        }
        return toReturn;
    }
    
    /**
     * Gets a singleton instance of {@link RealmStore}
     *
     * @return a single instance of 'RealmStore'
     */
    public static RealmStore getInstance() {
        if (instance == null) {
            instance = new RealmStore();
        }
        return instance;
    }
    
    /**
     * Creates a security key by deviceId, to secure {@link Realm} db
     *
     * @return a byte array
     */
    private byte[] createEncryptionKey() {
        // The bytes depend on the platform default charset, so the same id under another charset
        // gives another key.
        byte[] deviceIdBytes = DeviceIdentity.getDeviceId().getBytes(Charset.defaultCharset());
        // Realm keys are 64 bytes. The device id bytes fill the front, the rest stays zero, and
        // ids longer than 64 bytes are cut. E.g. a 16-byte id leaves bytes 16 to 63 zero.
        byte[] encryptionKey = new byte[64];
        Arrays.fill(encryptionKey, (byte) 0);
        System.arraycopy(deviceIdBytes, 0, encryptionKey, 0,
                Math.min(deviceIdBytes.length, 64));
        Arrays.fill(deviceIdBytes, (byte) 0);
        return encryptionKey;
    }
    
    /**
     * Initializes the db configuration
     */
    public static void init() {
        RealmStore.getInstance();
    }

    public synchronized void clearTimestamps() {
        // Durations are kept, so every key reads as expired until it is touched again.
        lastUpdated = new HashMap<>();
        flags = new HashMap<>();
    }
    
    /**
     * Returns the Realm configuration
     */
    public RealmConfiguration getRealmConfig() {
        return realmConfig;
    }
    
    /**
     * Determines whether a specified key is expired
     *
     * @param key
     * 		The key to look for
     *
     * @return boolean Expired
     */
    public synchronized boolean isExpired(String key) {
        Long last = lastUpdated.get(key);
        if (last == null) {
            last = 0L;
        }
        // Times are in milliseconds. A key never touched counts from 0, and a key with no duration
        // gets 0, so it always reads as expired. E.g. a duration of 7200000 expires two hours
        // after touch.
        return System.currentTimeMillis() - last >= getDuration(key);
    }
    
    /**
     * gets a boolean flag for manual checking
     */
    public synchronized boolean getFlag(String key) {
        boolean flag = false;

        if (flags.containsKey(key))
            flag = flags.get(key);

        return flag;
    }
    
    /**
     * Expires the specified key
     *
     * @param key
     * 		The key to look for
     */
    public synchronized void expire(String key) {
        // A time of 0 makes isExpired true for any duration up to the current epoch milliseconds.
        lastUpdated.put(key, 0L);
    }
    
    /**
     * Sets the duration for the specified key
     *
     * @param key
     * 		The key to set
     * @param duration
     * 		The duration to set
     */
    public synchronized void setDuration(String key, Long duration) {
        durations.put(key, duration);
    }

    /**
     * sets flag for semi manual checking
     */
    public synchronized void setFlag(String key, boolean flag) {
        flags.put(key, flag);
    }
    
    /**
     * Updates the last updated value for the specified key
     *
     * @param key
     * 		The key to update
     */
    public synchronized void touch(String key) {
        lastUpdated.put(key, System.currentTimeMillis());
    }
}
