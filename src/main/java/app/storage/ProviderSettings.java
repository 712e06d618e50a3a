package app.storage;

import com.garvivik.onscene.data.providers.KeyValueStore;
import com.garvivik.onscene.utils.CrashlyticsLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Typed reads and writes over KeyValueStore, which holds every value as a string. Lists are joined
 * with "====", so list items must not contain that text.
 */
public class ProviderSettings {

    /**
     * Gets the 'list' value, by a given key, from a {@link KeyValueStore} persistent container, using the supplied 'defaultValue' value as fallback
     *
     * @param key
     *         - The key value, to search for
     * @param defaultValue
     *         - The default value, to use as a fallback, if the key is not present in the persistent container
     * @return - A list value, extracted from persistent container by a given key, or the 'defaultValue', if value is null
     */
    public static List<String> getList(String key, List<String> defaultValue) {
        String value = KeyValueStore.getInstance().get(key);
        List<String> finalValue;
        try {
            // "a====b" gives [a, b]. A null value makes split throw, which returns defaultValue,
            // while "" gives a one-item list holding "". The list is fixed-size, so add or remove
            // on it throws.
            finalValue = Arrays.asList(value.split("===="));
        } catch (Exception e) {
            finalValue = defaultValue;
        }
        return finalValue;
    }

    /**
     * Gets the 'boolean' value, by a given key, from a {@link KeyValueStore} persistent container
     *
     * @param key
     *         - The key value, to search for
     * @param defaultValue
     *         - Returned only if parsing the stored value throws
     * @return - true if the stored value is "true" (ignoring case), otherwise false
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = KeyValueStore.getInstance().get(key);
        try {
            // An unset key gives the caller's default; any text other than "true" in any case gives
            // false.
            return value != null ? Boolean.parseBoolean(value) : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Gets the 'int' value, by a given key, from a {@link KeyValueStore} persistent container, using the supplied 'defaultValue' value as fallback
     *
     * @param key
     *         - The key value, to search for
     * @param defaultValue
     *         - The default value, to use as a fallback, if the key is not present in the persistent container
     * @return - A int value, extracted from persistent container by a given key, or the 'defaultValue', if value is null
     */
    public static int getInt(String key, int defaultValue) {
        String value = KeyValueStore.getInstance().get(key);
        try {
            // Missing, non-numeric or out-of-int-range values throw NumberFormatException and fall
            // back to defaultValue.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Gets the 'long' value, by a given key, from a {@link KeyValueStore} persistent container, using the supplied 'defaultValue' value as fallback
     *
     * @param key
     *         - The key value, to search for
     * @param defaultValue
     *         - The default value, to use as a fallback, if the key is not present in the persistent container
     * @param alsoGet
     *         - Flag passed on to the store's lookup
     * @return - A long value, extracted from persistent container by a given key, or the 'defaultValue', if value is null
     */
    public static long getLong(String key, long defaultValue, boolean alsoGet){
        String value = KeyValueStore.getInstance().getValue(key, alsoGet);
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Gets the 'String' value, by a given key, from a {@link KeyValueStore} persistent container, using the supplied 'defaultValue' value as fallback
     *
     * @param key
     *         - The key value, to search for
     * @param defaultValue
     *         - The default value, to use as a fallback, if the key is not present in the persistent container
     * @return - A string value, extracted from persistent container by a given key, or the 'defaultValue', if value is null
     */
    public static String getString(String key, String defaultValue) {
        String value = KeyValueStore.getInstance().get(key);
        return value != null ? value : defaultValue;
    }

    /**
     * Puts the value, to a persistent container by a given key, accepting values of different type.
     *
     * @param key
     *         - The given key
     * @param value
     *         - The value, to store in the persistent container
     */
    public static void putValue(String key, Object value) {
        putValueWithFlag(key, value, false);
    }

    /**
     * Puts the value, to a persistent container by a given key, accepting values of different type.
     * Unsupported types are stored as null.
     *
     * @param key
     *         - The given key
     * @param inputValue
     *         - The value, to store in the persistent container
     *  @param forDeletion
     *         - Flag passed on to the store
     */
    public static void putValueWithFlag(String key, Object inputValue, boolean forDeletion) {

        // Starts empty, so a throw below before any assignment stores "" rather than the input.
        String value = "";

        try {
            if (inputValue instanceof String) {
                value = (String) inputValue;
            } else if (inputValue instanceof Integer) {
                value = (int) inputValue + "";
            } else if (inputValue instanceof Long) {
                value = (long) inputValue + "";
            } else if (inputValue instanceof Float) {
                // Float text uses Java formatting, e.g. 1.5f gives "1.5".
                value = (float) inputValue + "";
            } else if (inputValue instanceof Boolean) {
                value = (boolean) inputValue + "";
            } else if (inputValue instanceof String[]) {
                for (String item : (String[]) inputValue) {
                    // Each item gets a trailing separator and the last one is cut off: ["a","b"]
                    // builds "a====b====" and stores "a====b". An empty array has no separator, so
                    // substring(0, -1) throws and "" is stored.
                    value += item + "====";
                }
                value = value.substring(0, value.lastIndexOf("===="));
            } else if (inputValue instanceof List) {
                // An empty list throws here and stores "". A list whose first item is not a String
                // also stores "".
                if (((List) inputValue).get(0) instanceof String) {
                    @SuppressWarnings("unchecked") List<String> list = (List) inputValue;
                    String[] array = new String[list.size()];
                    list.toArray(array);
                    for (String item : array) {
                        value += item + "====";
                    }
                    value = value.substring(0, value.lastIndexOf("===="));
                }
            } else {
                // Null and unsupported types reach the store as null.
                value = null;
            }
        } catch (Exception e) {
            // Errors are only logged. The store is still written with whatever value holds at that
            // point.
            CrashlyticsLogger.logMessage("Error casting of [" + key + "] with [" + inputValue + "] value.");
        }
        KeyValueStore.getInstance().putValue(key, value, forDeletion);
    }

    /**
     * remove a single entry from a stored list and update storage
     */
    public static void removeEntry(String key, String value) {
        List<String> storedEntries = getList(key, new ArrayList<>());
        String newValue = "";

        for (String storedValue : storedEntries) {
            // Drops every entry equal to value, so all duplicates go. Kept entries get a trailing
            // "====", which split ignores on read.
            if (!(storedValue == null && value == null) &&
                    (storedValue == null || !storedValue.equals(value))) {
                newValue += storedValue + "====";
            }
        }

        if (newValue.length() == 0) {
            // An empty result is stored as null, so later getList calls return the caller's
            // default.
            newValue = null;
        }

        KeyValueStore.getInstance().put(key, newValue);
    }

    /**
     * Append a list entry, scanning for uniqueness, and update storage
     *
     * @return If the entry was added, i.e. the new list is one element larger
     */
    public static boolean appendUniqueEntry(String key, String value) {
        boolean added = true;
        List<String> storedEntries = getList(key, new ArrayList<>());
        String newValue = "";

        for (String storedValue : storedEntries) {
            // A matching entry is dropped here and value is appended once at the end. A match
            // therefore moves to the end and false is returned.
            if ((storedValue == null && value == null) ||
                    (storedValue != null && storedValue.equals(value))) {
                added = false;
            } else {
                newValue += storedValue + "====";
            }
        }
        newValue += value;

        KeyValueStore.getInstance().put(key, newValue);
        CrashlyticsLogger.logValue(added);
        return added;
    }

    /**
     * Removes the Value by Identifier.
     *
     * @param identifier
     *         The identifier to remove.
     */
    public static void settingsClearValue(String identifier) {
        KeyValueStore.getInstance().remove(identifier);
    }
}
