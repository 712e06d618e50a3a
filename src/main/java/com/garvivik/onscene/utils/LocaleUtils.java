/*
 * Reports locales from three sources: the JVM default, a locale string from app resources, and the
 * system configuration, which holds a ranked list on API 24 and later and a single locale before
 * that.
 */
package com.garvivik.onscene.utils;

import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.garvivik.onscene.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocaleUtils {

    public static Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    /**
     * Takes the language from the first two characters and the country from characters 3–4 when
     * the string has at least five characters. For example, "pt-BR" gives pt and BR, and "de"
     * gives only de; the separator character is not checked.
     */
    public static Locale getConfiguredLocale() {
        String localeString = ResourceUtils.getString(R.string.locale);
        final String language;
        if (localeString != null) {
            language = localeString.substring(0, Math.min(2, localeString.length()));
        } else {
            language = null;
        }
        final String country;
        if (localeString != null && localeString.length() >= 5) {
            country = localeString.substring(3, 5);
        } else {
            country = null;
        }
        if (country != null) {
            return new Locale(language, country);
        }
        return new Locale(language);
    }

    /**
     * Returns the first entry of the system list, which is the user's top preference.
     */
    public static Locale getSystemLocale() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            locale = Resources.getSystem().getConfiguration().locale;
        }

        return locale;
    }

    /**
     * Returns every system locale in preference order; before API 24 the list has exactly one
     * entry.
     */
    public static List<Locale> getSystemLocales() {
        List<Locale> locales = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = Resources.getSystem().getConfiguration().getLocales();
            for (int i = 0; i < localeList.size(); i++) {
                locales.add(localeList.get(i));
            }
        } else {
            locales.add(Resources.getSystem().getConfiguration().locale);
        }

        return locales;
    }
}
