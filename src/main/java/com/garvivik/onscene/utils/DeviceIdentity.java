/*
 * Derives a per-install device identifier from the Android ID, thirteen digits taken from build
 * property lengths, and a stored init value, then AES-encrypts it into a 64-character Base64
 * string. ensureInitTime must run before getDeviceId for the init value to be non-zero; otherwise
 * both the identifier and the key are built with 0.
 */
package com.garvivik.onscene.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.garvivik.onscene.app.App;

import app.storage.SharedPrefsStore;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DeviceIdentity {

  /**
   * The key is the package name plus the init value, cut or zero-filled to 32 characters, which
   * gives a 32-byte key for ASCII text. A 32-byte input plus a full PKCS5 block makes 48 bytes of
   * ciphertext, and Base64 turns that into exactly 64 characters. On any exception the input is
   * returned unencrypted.
   */
  private static String encrypt(String data) {
    String result;

    try {
      String key = padOrTrim(App.getInstance().getPackageName() + getInitTime(), 32);
      SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(Charset.defaultCharset()), "AES");
      wipeString(key);

      Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, secretKey);

      String encryptedString = Base64.encodeToString(cipher.doFinal(data.getBytes(Charset.defaultCharset())), Base64.NO_WRAP);
      result = padOrTrim(encryptedString, 64);
    } catch (Exception ex) {
      CrashlyticsLogger.logException(ex);
      result = data;
    }

    wipeString(data);

    return result;
  }

  // Strings are immutable, so the replaced copies are discarded and the original is left unchanged.
  private static void wipeString(String value) {
    if (value != null) {
      for (int i = 0; i < value.length(); i++) {
        value.replace(value.charAt(i), '0');
      }
    }
  }

  @SuppressLint("HardwareIds")
  public static String getDeviceId() {
    String androidId = "";
    try {
      // Concatenating with "" turns a null result into the text "null".
      androidId = "" + Settings.Secure.
          getString(App.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    } catch (Exception ex) {
      CrashlyticsLogger.logException(ex);
    }


    String buildDigits = "";
    String[] abis;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (abis = Build.SUPPORTED_ABIS) != null
        && abis.length > 0) {
      // Each property adds one digit, its length mod 10, so buildDigits has 13 digits; for example
      // "arm64-v8a" has length 9 and adds "9".
      buildDigits += abis[0].length() % 10;
    } else {
      buildDigits += Build.CPU_ABI.length() % 10;
    }

    buildDigits += "" + Build.ID.length() % 10;
    buildDigits += "" + Build.BOARD.length() % 10;
    buildDigits += "" + Build.TAGS.length() % 10;
    buildDigits += "" + Build.DEVICE.length() % 10;
    buildDigits += "" + Build.DISPLAY.length() % 10;
    buildDigits += "" + Build.HOST.length() % 10;
    buildDigits += "" + Build.PRODUCT.length() % 10;
    buildDigits += "" + Build.MANUFACTURER.length() % 10;
    buildDigits += "" + Build.MODEL.length() % 10;
    buildDigits += "" + Build.USER.length() % 10;
    buildDigits += "" + Build.TYPE.length() % 10;
    buildDigits += "" + Build.BRAND.length() % 10;

    // The Android ID, then the 13 digits, then the init value, cut or zero-filled to 32 characters
    // before encryption.
    return encrypt(padOrTrim(androidId + buildDigits + getInitTime(), 32));
  }

  static long getInitTime() {
    return SharedPrefsStore.getLong("ini", 0L);
  }

  /**
   * Stores milliseconds mod 1000, a value from 0 to 999. If that value is 0 the stored value reads
   * as unset, and the next call stores a new one.
   */
  public static void ensureInitTime() {
    long time = getInitTime();

    if (time == 0) {
      SharedPrefsStore.putValue("ini", System.currentTimeMillis() % 1000);
    }
  }

  /**
   * Cuts to maxLength or appends '0' characters up to it: "abc" with 5 gives "abc00", and "abcdef"
   * with 3 gives "abc".
   */
  private static String padOrTrim(String value, int maxLength) {
    String result = value.substring(0, Math.min(value.length(), maxLength));

    for (int i = result.length(); i < maxLength; i++) {
      result += "0";
    }

    return result;
  }
}
