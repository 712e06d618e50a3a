/*
 * Upgrades the Realm schema one version at a time. From version 1 it adds a nullable caseNo string
 * to Document. From version 2 it adds nullable sosPath and etaPath strings and a non-null
 * newBackend flag to User. Because the first step increments oldVersion, a database at version 1
 * runs both steps in order.
 */
package app.storage;

import androidx.annotation.NonNull;

import com.garvivik.onscene.utils.CrashlyticsLogger;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

class DatabaseMigration implements RealmMigration {

    @Override
    public void migrate(@NonNull DynamicRealm realm, long oldVersion, long newVersion) {
        CrashlyticsLogger.logValue("oldVersion=" + oldVersion + ", newVersion=" + newVersion);
        RealmSchema schema = realm.getSchema();

        if (oldVersion == 1) {
            RealmObjectSchema documentSchema = schema.get("Document");
            // Without a Document class the field is not added, but the version still advances to
            // 2.
            if (documentSchema != null) {
                // The field is added as required and then made nullable, and every existing
                // Document gets null for caseNo.
                documentSchema.addField("caseNo", String.class, FieldAttribute.REQUIRED)
                        .setNullable("caseNo", true)
                        //initialize default caseNumber
                        .transform(obj -> obj.set("caseNo", null));
            }
            oldVersion++;
        }

        if (oldVersion == 2) {
            RealmObjectSchema userSchema = schema.get("User");
            if (userSchema != null) {
                userSchema.addField("sosPath", String.class, FieldAttribute.REQUIRED)
                        .addField("etaPath", String.class, FieldAttribute.REQUIRED)
                        .addField("newBackend", Boolean.class, FieldAttribute.REQUIRED)
                        .setNullable("sosPath", true)
                        .setNullable("etaPath", true)
                        //initialize new backend as false
                        .setNullable("newBackend", false)
                        .transform(obj -> {
                            obj.set("sosPath", null);
                            obj.set("etaPath", null);
                            // Existing User rows get false, so the non-null flag has a value.
                            obj.set("newBackend", false);
                        });
            }
        }
    }
}
