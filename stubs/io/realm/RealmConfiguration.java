// Stand-in for Realm (its native library does not load on a desktop JVM): a configuration names the
// in-memory store to use. The encryption key, schema version and migration are accepted and not used:
// nothing is written to disk, and a store always starts empty at the current schema version.
package io.realm;

public class RealmConfiguration {
    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * Any key, null included, is accepted, unlike Realm, whose builder throws
         * IllegalArgumentException unless the key is 64 bytes.
         */
        public Builder encryptionKey(byte[] key) {
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
