/*
 * Assembles a JSON diagnostics report about the user, app build, device, permissions, Play
 * services and installed apps, and also offers a few short version strings. getDiagnosticsJson
 * calls buildDiagnostics, which takes each section from its own helper. Each helper catches its
 * own exceptions, so a failing section comes back partly filled or empty instead of aborting the
 * report. The section helpers are static synchronized and share the class lock, so one thread at a
 * time runs any of them. They return Object so that lists and JSON objects both go through the
 * same put calls.
 */
package com.garvivik.onscene.utils;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.PackageInfoCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.garvivik.onscene.app.App;

import app.storage.RealmStore;
import app.model.User;
import app.model.Workshop;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DiagnosticsInfo {

  /**
   * Returns an empty string if the package lookup throws; the error is not logged.
   */
  public static String getAppVersion() {
    String result = "";

    try {
      PackageManager manager = App.getInstance().getPackageManager();
      PackageInfo info = manager.getPackageInfo(
          App.getInstance().getPackageName(), 0);
      result = info.versionName;
    } catch (Exception ignored) {
    }

    return result;
  }

  /**
   * Lists the package names of activities that answer the camera capture intent. Entries missing
   * an activity, application or package name are skipped, and a package is added once per matching
   * activity.
   */
  private static synchronized Object getImageCaptureApps() {
    List<String> apps = new ArrayList<String>();

    try {
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      List<ResolveInfo> resInfos = App.getInstance().getApplicationContext().getPackageManager()
          .queryIntentActivities(intent, 0);

      for (ResolveInfo resInfo : resInfos) {
        if (resInfo != null) {
          if (resInfo.activityInfo != null) {
            ActivityInfo info = resInfo.activityInfo;
            if (info.applicationInfo != null) {
              if (info.applicationInfo.packageName != null) {
                String packageName = info.applicationInfo.packageName;
                apps.add(packageName);
              }
            }
          }
        }
      }
    } catch (Exception ex) {
      CrashlyticsLogger.logException(ex);
    }

    return apps;
  }

  /**
   * Lists the packages whose activities handle a view intent with a geo URI, skipping incomplete
   * entries the same way. hasGeoApps depends on this list.
   */
  private static synchronized Object getGeoApps() {
    List<String> apps = new ArrayList<String>();

    try {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse("geo:0,0?q=" + 1 + "," + 1));
      List<ResolveInfo> resInfos = App.getInstance().getApplicationContext().getPackageManager()
          .queryIntentActivities(intent, 0);

      for (ResolveInfo resInfo : resInfos) {
        if (resInfo != null) {
          if (resInfo.activityInfo != null) {
            ActivityInfo info = resInfo.activityInfo;
            if (info.applicationInfo != null) {
              if (info.applicationInfo.packageName != null) {
                String packageName = info.applicationInfo.packageName;
                apps.add(packageName);
              }
            }
          }
        }
      }
    } catch (Exception ex) {
      CrashlyticsLogger.logException(ex);
    }

    return apps;
  }

  /**
   * Package names come from the activities that resolve the ACTION_PICK intent for images in
   * external storage.
   */
  private static synchronized Object getImagePickerApps() {
    List<String> apps = new ArrayList<String>();

    try {
      Intent intent = new Intent();
      intent.setType("image/*");
      intent.setAction(Intent.ACTION_GET_CONTENT);

      Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      pick.setType("image/*");

      ArrayList<Intent> galleryIntents = new ArrayList<Intent>();
      galleryIntents.add(pick);
      Intent chooserIntent = Intent.createChooser(intent, "111");
      chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, galleryIntents);

      List<ResolveInfo> resInfos = App.getInstance().getApplicationContext().getPackageManager()
          .queryIntentActivities(pick, 0);

      for (ResolveInfo resInfo : resInfos) {
        if (resInfo != null) {
          if (resInfo.activityInfo != null) {
            ActivityInfo info = resInfo.activityInfo;
            if (info.applicationInfo != null) {
              if (info.applicationInfo.packageName != null) {
                String packageName = info.applicationInfo.packageName;
                apps.add(packageName);
              }
            }
          }
        }
      }
    } catch (Exception ex) {
      CrashlyticsLogger.logException(ex);
    }

    return apps;
  }

  /**
   * Copies the Build constants into one object and nests an os object inside it. Build.TIME is the
   * build timestamp in milliseconds.
   */
  private static synchronized Object getBuildInfo() {
    JSONObject build = new JSONObject();

    try {
      build.put("board", Build.BOARD);
      build.put("bootloader", Build.BOOTLOADER);
      build.put("brand", Build.BRAND);
      build.put("device", Build.DEVICE);
      build.put("display", Build.DISPLAY);
      build.put("fingerprint", Build.FINGERPRINT);
      build.put("hardware", Build.HARDWARE);
      build.put("host", Build.HOST);
      build.put("id", Build.ID);
      build.put("manufacturer", Build.MANUFACTURER);
      build.put("model", Build.MODEL);
      build.put("product", Build.PRODUCT);
      build.put("tags", Build.TAGS);
      build.put("time", Build.TIME);
      build.put("type", Build.TYPE);
      build.put("unknown", Build.UNKNOWN);
      build.put("user", Build.USER);

      JSONObject os = new JSONObject();
      os.put("type", "Android");
      os.put("codename", android.os.Build.VERSION.CODENAME);
      os.put("incremental", android.os.Build.VERSION.INCREMENTAL);
      os.put("sdk_int", android.os.Build.VERSION.SDK_INT);
      // Indexes the VERSION_CODES field array by SDK level. If that throws, code and name are left
      // out and the other os fields are kept.
      try {
        os.put("code", Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT]
            .getName());
        os.put("name", Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT + 1]
            .getName());
      } catch (Exception ignored) {
      }
      os.put("release", android.os.Build.VERSION.RELEASE);

      // BASE_OS, PREVIEW_SDK_INT and SECURITY_PATCH exist only from API 23, so older devices omit
      // them.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        os.put("base_os", Build.VERSION.BASE_OS);
        os.put("preview_sdk_int", Build.VERSION.PREVIEW_SDK_INT);
        os.put("security_patch", Build.VERSION.SECURITY_PATCH);
      }

      build.put("os", os);
    } catch (Exception ex) {
      CrashlyticsLogger.logException(ex);
    }

    return build;
  }

  /**
   * Display and locale are in separate try blocks, so a failure in one still lets the other be
   * added.
   */
  private static synchronized Object getDeviceInfo() {
    JSONObject device = new JSONObject();

    try {
      // display
      JSONObject display = new JSONObject();

      // Resources.getSystem gives the system's metrics, not ones adjusted by the app's own
      // configuration.
      DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
      int width = metrics.widthPixels;
      int height = metrics.heightPixels;
      float xdpi = metrics.xdpi;
      float ydpi = metrics.ydpi;
      float density = metrics.density;
      int densityDpi = metrics.densityDpi;
      float scaledDensity = metrics.scaledDensity;

      display.put("width_pixel", width);
      display.put("height_pixel", height);
      display.put("xdpi", xdpi);
      display.put("ydpi", ydpi);
      display.put("density", density);
      display.put("density_dpi", densityDpi);
      display.put("scaled_density", scaledDensity);

      device.put("display", display);
    } catch (Exception ex) {
      CrashlyticsLogger.logException(ex);
    }

    try {
      // Locale
      JSONObject locale = new JSONObject();

      // Records the default, configured and system locales side by side, so a mismatch between
      // them shows up in the report.
      locale.put("app_by_system", LocaleUtils.getDefaultLocale().toString());
      locale.put("app_by_values", LocaleUtils.getConfiguredLocale().toString());
      locale.put("system_current", LocaleUtils.getSystemLocale());
      locale.put("system_all", LocaleUtils.getSystemLocales());

      device.put("locale", locale);
    } catch (Exception ex) {
      CrashlyticsLogger.logException(ex);
    }

    return device;
  }

  public static synchronized String getDiagnosticsJson() {
    return buildDiagnostics().toString();
  }

  /**
   * Keys are added in this order. If a put throws, the keys after it are missing and those already
   * added stay.
   */
  private static synchronized JSONObject buildDiagnostics() {
    JSONObject diagnostics = new JSONObject();

    try {
      diagnostics.put("user", getUserInfo());
      diagnostics.put("app", getAppInfo());
      diagnostics.put("build", getBuildInfo());
      // The init value from DeviceIdentity, which is 0 until ensureInitTime has stored one.
      diagnostics.put("init", DeviceIdentity.getInitTime());
      diagnostics.put("device", getDeviceInfo());
      diagnostics.put("permissions", getPermissions());
      diagnostics.put("google_services", getPlayServicesInfo());
      diagnostics.put("apps_geo", getGeoApps());
      diagnostics.put("apps_image", getImagePickerApps());
      diagnostics.put("apps_camera", getImageCaptureApps());
    } catch (Exception ex) {
      CrashlyticsLogger.logException(ex);
    }

    return diagnostics;
  }

  /**
   * Manufacturer and model joined by one space.
   */
  public static String getDeviceModel() {
    String result = "";

    result += android.os.Build.MANUFACTURER;
    result += " ";
    result += android.os.Build.MODEL;

    return result;
  }

  /**
   * If the Play services package isn't installed, the lookup throws before either code is read,
   * and the empty object is returned without logging. The availability flag is true only when the
   * code equals SUCCESS.
   */
  private static synchronized Object getPlayServicesInfo() {
    JSONObject services = new JSONObject();

    try {
      long versionCode = PackageInfoCompat.getLongVersionCode(App.getInstance().getPackageManager()
          .getPackageInfo("com.google.android.gms", 0));
      services.put("services_version_code", versionCode);

      int availabilityCode = GoogleApiAvailability.getInstance()
          .isGooglePlayServicesAvailable(App.getInstance().getApplicationContext());
      services.put("services_available_code", availabilityCode);
      services.put("services_availability", availabilityCode == ConnectionResult.SUCCESS);
    } catch (Exception ex) {
    }

    return services;
  }

  /**
   * Builds text such as "11 R (30)": the release, the name of the VERSION_CODES field whose value
   * equals SDK_INT, and the level in parentheses. Any exception stops the building and returns
   * what was added so far.
   */
  public static String getAndroidVersion() {
    String result = "";

    try {
      result += android.os.Build.VERSION.RELEASE;
      result += " ";
      // The fields come in no set order, so the one holding SDK_INT is looked up by its value.
      for (java.lang.reflect.Field field : Build.VERSION_CODES.class.getFields()) {
        // The first matching field wins. If none matches, two spaces separate the release and the
        // level.
        if (field.getInt(null) == android.os.Build.VERSION.SDK_INT) {
          result += field.getName();
          break;
        }
      }
      result += " ";
      result += ("(" + android.os.Build.VERSION.SDK_INT + ")");
    } catch (Exception ex) {
    }

    return result;
  }

  public static String getPlatform() {
    return "Android";
  }

  /**
   * application_id, git_hash and build_type are fixed values, not read from the package.
   */
  private static synchronized Object getAppInfo() {
    JSONObject app = new JSONObject();

    try {
      PackageInfo info = App.getInstance().getPackageManager().getPackageInfo(App.getInstance()
          .getPackageName(), 0);

      app.put("application_id", "com.garvivik.onscene");
      // getLongVersionCode exists from API 28, so earlier devices report the int versionCode.
      app.put("version_code", (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? info.getLongVersionCode() :
          info.versionCode);
      app.put("version_name", info.versionName);
      app.put("git_hash", "ca5a909a");
      app.put("build_type", "releaseProd");
      app.put("is_logged", false);
    } catch (Exception ex) {
      CrashlyticsLogger.logException(ex);
    }

    return app;
  }

  /**
   * Each entry is true when the permission is granted to the app.
   */
  private static synchronized Object getPermissions() {
    JSONObject permissions = new JSONObject();

    try {
      permissions.put("ACCESS_FINE_LOCATION", (ContextCompat.checkSelfPermission(App.getInstance()
          .getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED));
      permissions.put("ACCESS_COARSE_LOCATION", (ContextCompat.checkSelfPermission(App.getInstance()
          .getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED));
      permissions.put("CAMERA", (ContextCompat.checkSelfPermission(App.getInstance()
          .getApplicationContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED));
      permissions.put("WRITE_EXTERNAL_STORAGE", (ContextCompat.checkSelfPermission(App.getInstance()
          .getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
      permissions.put("READ_EXTERNAL_STORAGE", (ContextCompat.checkSelfPermission(App.getInstance()
          .getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
      permissions.put("INTERNET", (ContextCompat.checkSelfPermission(App.getInstance()
          .getApplicationContext(), android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED));
      permissions.put("READ_PHONE_STATE", (ContextCompat.checkSelfPermission(App.getInstance()
          .getApplicationContext(), android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED));
      permissions.put("ACCESS_NETWORK_STATE", (ContextCompat.checkSelfPermission(App.getInstance()
          .getApplicationContext(), android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED));
      permissions.put("ACCESS_WIFI_STATE", (ContextCompat.checkSelfPermission(App.getInstance()
          .getApplicationContext(), android.Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED));
      permissions.put("INTERNET", (ContextCompat.checkSelfPermission(App.getInstance()
          .getApplicationContext(), android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED));
      permissions.put("RECEIVE_BOOT_COMPLETED", (ContextCompat.checkSelfPermission(App.getInstance()
          .getApplicationContext(), Manifest.permission.RECEIVE_BOOT_COMPLETED) == PackageManager.PERMISSION_GRANTED));
      // FOREGROUND_SERVICE was added in API 28, so it is checked only from there.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        permissions.put("FOREGROUND_SERVICE", (ContextCompat.checkSelfPermission(App.getInstance().getApplicationContext(),
            Manifest.permission.FOREGROUND_SERVICE) == PackageManager.PERMISSION_GRANTED));
      }
    } catch (Exception ex) {
      CrashlyticsLogger.logException(ex);
    }

    return permissions;
  }

  /**
   * Reads the first stored User; with no user the object stays empty. The workshop is looked up by
   * a key equal to the user's sisid, and city and name are added only when it is found.
   */
  private static synchronized Object getUserInfo() {
    JSONObject userInfo = new JSONObject();

    try {
      // Opens its own Realm instance from the shared configuration and closes it after the commit.
      Realm realm = Realm.getInstance(RealmStore.getInstance().getRealmConfig());
      realm.beginTransaction();

      User user = realm.where(User.class).findFirst();

      if (user != null) {
        userInfo.put("username", user.getUserName());

        Workshop workshop = realm.where(Workshop.class).equalTo("key", user.getSisid()).findFirst();

        JSONObject workshopInfo = new JSONObject();
        workshopInfo.put("sisid", user.getSisid());

        if (workshop != null) {
          workshopInfo.put("city", workshop.getCity());
          workshopInfo.put("name", workshop.getName());
        }

        userInfo.put("workshop", workshopInfo);
        userInfo.put("locale", user.getLocale());
        userInfo.put("cc", user.getCc());
        userInfo.put("language", user.getLanguage());
      }

      realm.commitTransaction();
      realm.close();
    } catch (Exception ex) {
      CrashlyticsLogger.logException(ex);
    }

    return userInfo;
  }

  /**
   * getGeoApps returns Object, so the result goes through ListFilter.filterByType with
   * String.class before its size is compared with zero.
   */
  public static synchronized boolean hasGeoApps() {
    return (ListFilter.filterByType(getGeoApps(), String.class).size() > 0);
  }
}
