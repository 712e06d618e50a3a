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

/**
 * Collects a JSON snapshot of the app, device and environment. Each section catches its own
 * exceptions, so a failure leaves that section empty or partial instead of failing the whole
 * snapshot.
 */
public class DiagnosticsInfo {

  /**
   * Returns "" if package info cannot be read.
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
   * Lists one package name per activity that handles image capture, so a package with several such
   * activities appears more than once.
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

  private static synchronized Object getGeoApps() {
    List<String> apps = new ArrayList<String>();

    try {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      // The coordinates are fixed; the intent only finds which apps resolve geo: URIs.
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
   * The result comes only from apps resolving ACTION_PICK on external images.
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

  private static synchronized Object getBuildInfo() {
    JSONObject j = new JSONObject();

    try {
      j.put("board", Build.BOARD);
      j.put("bootloader", Build.BOOTLOADER);
      j.put("brand", Build.BRAND);
      j.put("device", Build.DEVICE);
      j.put("display", Build.DISPLAY);
      j.put("fingerprint", Build.FINGERPRINT);
      j.put("hardware", Build.HARDWARE);
      j.put("host", Build.HOST);
      j.put("id", Build.ID);
      j.put("manufacturer", Build.MANUFACTURER);
      j.put("model", Build.MODEL);
      j.put("product", Build.PRODUCT);
      j.put("tags", Build.TAGS);
      j.put("time", Build.TIME);
      j.put("type", Build.TYPE);
      j.put("unknown", Build.UNKNOWN);
      j.put("user", Build.USER);

      JSONObject j2 = new JSONObject();
      j2.put("type", "Android");
      j2.put("codename", android.os.Build.VERSION.CODENAME);
      j2.put("incremental", android.os.Build.VERSION.INCREMENTAL);
      j2.put("sdk_int", android.os.Build.VERSION.SDK_INT);
      try {
        // Fields are looked up by SDK_INT as an index. Any failure is ignored, leaving "code" and
        // "name" absent.
        j2.put("code", Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT]
            .getName());
        j2.put("name", Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT + 1]
            .getName());
      } catch (Exception ignored) {
      }
      j2.put("release", android.os.Build.VERSION.RELEASE);

      // These fields exist from API 23 onward.
      if (Build.VERSION.SDK_INT >= 23) {
        j2.put("base_os", Build.VERSION.BASE_OS);
        j2.put("preview_sdk_int", Build.VERSION.PREVIEW_SDK_INT);
        j2.put("security_patch", Build.VERSION.SECURITY_PATCH);
      }

      j.put("os", j2);
    } catch (Exception ex) {
      CrashlyticsLogger.logException(ex);
    }

    return j;
  }

  private static synchronized Object getDeviceInfo() {
    JSONObject j = new JSONObject();

    try {
      // display
      JSONObject j2 = new JSONObject();

      // System-wide metrics, not adjusted by the app's own configuration.
      DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
      int width = metrics.widthPixels;
      int height = metrics.heightPixels;
      float xdpi = metrics.xdpi;
      float ydpi = metrics.ydpi;
      float density = metrics.density;
      int densityDpi = metrics.densityDpi;
      float scaledDensity = metrics.scaledDensity;

      j2.put("width_pixel", width);
      j2.put("height_pixel", height);
      j2.put("xdpi", xdpi);
      j2.put("ydpi", ydpi);
      j2.put("density", density);
      j2.put("density_dpi", densityDpi);
      j2.put("scaled_density", scaledDensity);

      j.put("display", j2);
    } catch (Exception ex) {
      CrashlyticsLogger.logException(ex);
    }

    try {
      // Locale
      JSONObject j2 = new JSONObject();

      j2.put("app_by_system", LocaleUtils.getDefaultLocale().toString());
      j2.put("app_by_values", LocaleUtils.getConfiguredLocale().toString());
      j2.put("system_current", LocaleUtils.getSystemLocale());
      j2.put("system_all", LocaleUtils.getSystemLocales());

      j.put("locale", j2);
    } catch (Exception ex) {
      CrashlyticsLogger.logException(ex);
    }

    return j;
  }

  /**
   * All static synchronized methods here share the class lock. Nested calls from buildDiagnostics
   * re-enter it without blocking.
   */
  public static synchronized String getDiagnosticsJson() {
    return buildDiagnostics().toString();
  }

  private static synchronized JSONObject buildDiagnostics() {
    JSONObject j = new JSONObject();

    try {
      j.put("user", getUserInfo());
      j.put("app", getAppInfo());
      j.put("build", getBuildInfo());
      // The raw stored init value, 0 to 999, or 0 when unset.
      j.put("init", DeviceIdentity.getInitTime());
      j.put("device", getDeviceInfo());
      j.put("permissions", getPermissions());
      j.put("google_services", getPlayServicesInfo());
      j.put("apps_geo", getGeoApps());
      j.put("apps_image", getImagePickerApps());
      j.put("apps_camera", getImageCaptureApps());
    } catch (Exception ex) {
      CrashlyticsLogger.logException(ex);
    }

    return j;
  }

  public static String getDeviceModel() {
    String result = "";

    result += android.os.Build.MANUFACTURER;
    result += " ";
    result += android.os.Build.MODEL;

    return result;
  }

  /**
   * When Play services is not installed the lookup throws and the object stays empty; nothing is
   * logged.
   */
  private static synchronized Object getPlayServicesInfo() {
    JSONObject j = new JSONObject();

    try {
      long versionCode = PackageInfoCompat.getLongVersionCode(App.getInstance().getPackageManager()
          .getPackageInfo("com.google.android.gms", 0));
      j.put("services_version_code", versionCode);

      int googleAPI = GoogleApiAvailability.getInstance()
          .isGooglePlayServicesAvailable(App.getInstance().getApplicationContext());
      j.put("services_available_code", googleAPI);
      j.put("services_availability", googleAPI == ConnectionResult.SUCCESS);
    } catch (Exception ex) {
    }

    return j;
  }

  /**
   * On a lookup failure it returns the text built so far, for example "13 " with only the release.
   */
  public static String getAndroidVersion() {
    String result = "";

    try {
      result += android.os.Build.VERSION.RELEASE;
      result += " ";
      // The fields come in no set order, so the one holding SDK_INT is looked up by its value.
      for (java.lang.reflect.Field field : Build.VERSION_CODES.class.getFields()) {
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

  private static synchronized Object getAppInfo() {
    JSONObject j = new JSONObject();

    try {
      PackageInfo info = App.getInstance().getPackageManager().getPackageInfo(App.getInstance()
          .getPackageName(), 0);

      // These values are fixed strings, not read from the package at runtime.
      j.put("application_id", "com.garvivik.onscene");
      // The long version code is available from API 28; older versions use the int field.
      j.put("version_code", (Build.VERSION.SDK_INT >= 28) ? info.getLongVersionCode() :
          info.versionCode);
      j.put("version_name", info.versionName);
      j.put("git_hash", "ca5a909a");
      j.put("build_type", "releaseProd");
      j.put("is_logged", false);
    } catch (Exception ex) {
      CrashlyticsLogger.logException(ex);
    }

    return j;
  }

  /**
   * Each entry is true only when that permission is currently granted.
   */
  private static synchronized Object getPermissions() {
    JSONObject j = new JSONObject();

    try {
      j.put("ACCESS_FINE_LOCATION", (ContextCompat.checkSelfPermission(App.getInstance()
          .getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED));
      j.put("ACCESS_COARSE_LOCATION", (ContextCompat.checkSelfPermission(App.getInstance()
          .getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED));
      j.put("CAMERA", (ContextCompat.checkSelfPermission(App.getInstance()
          .getApplicationContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED));
      j.put("WRITE_EXTERNAL_STORAGE", (ContextCompat.checkSelfPermission(App.getInstance()
          .getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
      j.put("READ_EXTERNAL_STORAGE", (ContextCompat.checkSelfPermission(App.getInstance()
          .getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
      j.put("INTERNET", (ContextCompat.checkSelfPermission(App.getInstance()
          .getApplicationContext(), android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED));
      j.put("READ_PHONE_STATE", (ContextCompat.checkSelfPermission(App.getInstance()
          .getApplicationContext(), android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED));
      j.put("ACCESS_NETWORK_STATE", (ContextCompat.checkSelfPermission(App.getInstance()
          .getApplicationContext(), android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED));
      j.put("ACCESS_WIFI_STATE", (ContextCompat.checkSelfPermission(App.getInstance()
          .getApplicationContext(), android.Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED));
      j.put("INTERNET", (ContextCompat.checkSelfPermission(App.getInstance()
          .getApplicationContext(), android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED));
      j.put("RECEIVE_BOOT_COMPLETED", (ContextCompat.checkSelfPermission(App.getInstance()
          .getApplicationContext(), Manifest.permission.RECEIVE_BOOT_COMPLETED) == PackageManager.PERMISSION_GRANTED));
      // FOREGROUND_SERVICE exists from API 28 onward.
      if (Build.VERSION.SDK_INT >= 28) {
        j.put("FOREGROUND_SERVICE", (ContextCompat.checkSelfPermission(App.getInstance().getApplicationContext(),
            Manifest.permission.FOREGROUND_SERVICE) == PackageManager.PERMISSION_GRANTED));
      }
    } catch (Exception ex) {
      CrashlyticsLogger.logException(ex);
    }

    return j;
  }

  /**
   * Reads the first stored User and the Workshop whose key equals its sisid. The object stays
   * empty when no user is stored.
   */
  private static synchronized Object getUserInfo() {
    JSONObject j = new JSONObject();

    try {
      Realm realm = Realm.getInstance(RealmStore.getInstance().getRealmConfig());
      realm.beginTransaction();

      User user = realm.where(User.class).findFirst();

      if (user != null) {
        j.put("username", user.getUserName());

        Workshop workshop = realm.where(Workshop.class).equalTo("key", user.getSisid()).findFirst();

        JSONObject j2 = new JSONObject();
        j2.put("sisid", user.getSisid());

        // City and name are added only when a matching workshop exists; sisid is always written.
        if (workshop != null) {
          j2.put("city", workshop.getCity());
          j2.put("name", workshop.getName());
        }

        j.put("workshop", j2);
        j.put("locale", user.getLocale());
        j.put("cc", user.getCc());
        j.put("language", user.getLanguage());
      }

      realm.commitTransaction();
      realm.close();
    } catch (Exception ex) {
      CrashlyticsLogger.logException(ex);
    }

    return j;
  }

  /**
   * True when at least one String package name resolves a geo: intent.
   */
  public static synchronized boolean hasGeoApps() {
    return (ListFilter.filterByType(getGeoApps(), String.class).size() > 0);
  }
}
