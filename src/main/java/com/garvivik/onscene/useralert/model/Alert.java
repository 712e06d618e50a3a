/*
 * Holds one user alert: its id, display type, style, a validity window given as timestamp strings,
 * and texts in several languages. getLocalizedMessage picks the text for the device's locales.
 * getTitle, getMessage, getButton and the change key all read through it, so their results can
 * change when the system locales change. isActive and isUpcoming parse the window on each call and
 * compare it with the current clock. equals and hashCode both depend on the id, and equals
 * compares type and style by label.
 */
package com.garvivik.onscene.useralert.model;

import app.support.DateUtils;
import com.garvivik.onscene.utils.LocaleUtils;

import java.util.List;
import java.util.Locale;

public class Alert
{
    private String alertId;
    private Type type;
    private Style style;
    private String startTime;
    private String endTime;
    private List<LocalizedText> localizedMessages;

    /**
     * Left out of equals, hashCode, the key and toString, so dismissing an alert does not change
     * its identity.
     */
    private boolean dismissed;

    /**
     * Gives null when there is no text to choose from.
     */
    public String getButton()
    {
       LocalizedText localizedMessage = getLocalizedMessage();
       return localizedMessage != null ? localizedMessage.getButton() : null;
    }

    /**
     * Joins the id, type, style and the chosen text's language, title, message and button with
     * dots. With no text, the last part is the word null, and any null field also prints as null.
     * getLocalizedMessage is called up to five times here, and each call walks the locale list
     * again.
     */
    private String buildKey() {
        return alertId + "." + type + "." + style + "." +
                (getLocalizedMessage() != null ? getLocalizedMessage().getLanguageCode() + "." + getLocalizedMessage().getTitle() + "." + getLocalizedMessage().getMessage() + "." + getLocalizedMessage().getButton() : null);
    }

    /**
     * Returns the decimal form of the joined string's hash, which can be negative, such as
     * "-1523". A change to any joined field, or a different locale choice, usually gives a new
     * key.
     */
    public String getKey()
    {
        return ""+buildKey().hashCode();
    }

    public String getEndTime()
    {
        return endTime;
    }

    public String getAlertId()
    {
        return alertId;
    }

    /**
     * Two alerts with null ids are equal whatever else they hold, which matches hashCode's fixed 1
     * for that case. Otherwise the ids must match, then type and style by label, then the text
     * lists; times and the dismissed flag are ignored.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof Alert))
        {
            return false;
        }
        Alert alert = (Alert) obj;
        if (alertId != null || alert.alertId != null)
        {
            if (alertId == null || !alertId.equals(alert.alertId))
            {
                return false;
            }
            if ((type != null || alert.type != null) && (type == null || type.label == null || alert.type == null || !type.label.equals(alert.type.label)))
            {
                return false;
            }
            if ((style != null || alert.style != null) && (style == null || style.label == null || alert.style == null || !style.label.equals(alert.style.label)))
            {
                return false;
            }
            // LocalizedText does not override equals, so two lists match only when they are both
            // null or hold the same instances in the same order.
            if ((localizedMessages != null || alert.localizedMessages != null) && (localizedMessages == null || !localizedMessages.equals(alert.localizedMessages)))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Picks the text in three passes. First, a case-insensitive match of the language code against
     * a locale's language tag, such as "de-AT". Second, its first two letters against the locale
     * language. Third, the first list entry. Supported locales are walked in order, so an earlier
     * locale wins over list order. An empty list gives null, and null entries are skipped.
     */
    public LocalizedText getLocalizedMessage()
    {
        if(localizedMessages == null)
        {
            return null;
        }

        for(Locale deviceLocale : LocaleUtils.getSystemLocales())
        {
            for(LocalizedText localizedMessage : localizedMessages)
            {
                if(localizedMessage != null && localizedMessage.getLanguageCode() != null &&
                        localizedMessage.getLanguageCode().toLowerCase().equals(deviceLocale.toLanguageTag().toLowerCase()))
                {
                    return localizedMessage;
                }
            }
        }

        // Example: with a German-Austria locale and a text coded "de", the first pass fails
        // because "de" differs from "de-at", and this pass matches "de" against the locale
        // language "de". A code "de-CH" would also match here, since only its first two letters
        // count.
        for(Locale deviceLocale : LocaleUtils.getSystemLocales())
        {
            for(LocalizedText localizedMessage : localizedMessages)
            {
                if(localizedMessage != null && localizedMessage.getLanguageCode() != null && localizedMessage.getLanguageCode().length() > 0 &&
                   localizedMessage.getLanguageCode().substring(0, Math.min(localizedMessage.getLanguageCode().length(), 2)).toLowerCase().equals(deviceLocale.getLanguage().toLowerCase()))
                {
                    return localizedMessage;
                }
            }
        }

        // Reached when neither pass matched, which includes an empty system locale list.
        return localizedMessages.size() > 0 ? localizedMessages.get(0) : null;
    }

    public String getMessage()
    {
        LocalizedText localizedMessage = getLocalizedMessage();
        // Falls back to an empty string, unlike getTitle and getButton, which give null.
        return localizedMessage != null ? localizedMessage.getMessage() : "";
    }

    public String getStartTime()
    {
        return startTime;
    }

    @Override
    public int hashCode()
    {
        // Uses only the id, so alerts that equals treats as the same always share a hash; a null
        // id gives 1.
        return alertId != null ? 31 + alertId.hashCode() : 1;
    }

    public Style getStyle()
    {
        return style;
    }

    public String getTitle()
    {
        LocalizedText localizedMessage = getLocalizedMessage();
        return localizedMessage != null ? localizedMessage.getTitle() : null;
    }

    /**
     * Compares labels rather than constants. Each of the four types is either a banner or a
     * dialog, never both.
     */
    public boolean isBanner()
    {
        return type.getLabel().equals(Type.BANNER_NOT_CLOSABLE.getLabel()) ||
                type.getLabel().equals(Type.BANNER_CLOSABLE.getLabel());
    }

    /**
     * True for the two closable types and false for the two not-closable ones.
     */
    public boolean isClosable()
    {
        return !type.getLabel().equals(Type.DIALOG_NOT_CLOSABLE.getLabel()) &&
                !type.getLabel().equals(Type.BANNER_NOT_CLOSABLE.getLabel());
    }

    public boolean isDialog()
    {
        return type.getLabel().equals(Type.DIALOG_NOT_CLOSABLE.getLabel()) ||
                type.getLabel().equals(Type.DIALOG_CLOSABLE.getLabel());
    }

    /**
     * A parse result of -1 for either time gives false, while -2 lifts that bound: a start of -2
     * counts as still ahead, and an end of -2 as later than any start. Example: a start one hour
     * from now and an end two hours from now give true; an end before the start gives false.
     */
    public boolean isUpcoming()
    {
        long alertStartTime = DateUtils.parseTimestamp(startTime);
        if (alertStartTime == -1)
        {
            return false;
        }

        long alertEndTime = DateUtils.parseTimestamp(endTime);
        if (alertEndTime == -1)
        {
            return false;
        }

        return (alertStartTime > System.currentTimeMillis() || alertStartTime == -2) &&
                (alertEndTime > alertStartTime || alertEndTime == -2);
    }

    /**
     * Uses the same parse rules as isUpcoming, but here a start of -2 counts as already passed and
     * an end of -2 as never reached. Both bounds are inclusive, so the alert is active at exactly
     * its start and end millisecond.
     */
    public boolean isActive()
    {
        long alertStartTime = DateUtils.parseTimestamp(startTime);
        if (alertStartTime == -1)
        {
            return false;
        }

        long alertEndTime = DateUtils.parseTimestamp(endTime);
        if (alertEndTime == -1)
        {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        return (currentTime >= alertStartTime || alertStartTime == -2) &&
                (currentTime <= alertEndTime || alertEndTime == -2);
    }

    public void setDismissed(boolean dismissed)
    {
        this.dismissed = dismissed;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    public void setAlertId(String alertId)
    {
        this.alertId = alertId;
    }

    public void setLocalizedMessages(List<LocalizedText> localizedMessages)
    {
        this.localizedMessages = localizedMessages;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    @Override
    public String toString()
    {
        // The texts part is the list's own string form, built from each LocalizedText.toString.
        return "{" +
               "\"id\":\"" + alertId + "\"" + ", " +
               "\"type\":\"" + type.label + "\"" + ", " +
               "\"style\":\"" + style.label + "\"" + ", " +
               "\"startTime\":\"" + startTime + "\"" + ", " +
               "\"endTime\":\"" + endTime + "\"" + ", " +
               "\"localizedMessage\":" + localizedMessages +
               "}";
    }

    public void setStyle(Style style)
    {
        this.style = style;
    }

    public void setType(Type type)
    {
        this.type = type;
    }

    public enum Type
    {
        DIALOG_CLOSABLE("dialogClosable"),
        DIALOG_NOT_CLOSABLE("dialogNotClosable"),
        BANNER_CLOSABLE("bannerClosable"),
        BANNER_NOT_CLOSABLE("bannerNotClosable");

        String label;

        Type(String label)
        {
            this.label = label;
        }

        public String getLabel()
        {
            return label;
        }

        /**
         * Returns the first type whose label equals the given one exactly, case included; an
         * unknown or null label gives DIALOG_CLOSABLE.
         */
        public static Type fromLabel(String typeLabel)
        {
            for (Type type : values())
            {
                if (type.getLabel().equals(typeLabel))
                {
                    return type;
                }
            }

            return Type.DIALOG_CLOSABLE;
        }
    }

    public enum Style
    {
        WARNING("warning"),
        INFO("info"),
        ERROR("error"),
        /**
         * Its label is null, so fromLabel skips it and never returns it.
         */
        UNKNOWN(null);

        String label;

        Style(String label)
        {
            this.label = label;
        }

        /**
         * Uses an exact, case-sensitive match. No match, including a null label, gives WARNING.
         */
        public static Style fromLabel(String styleLabel)
        {
            for (Style style : values())
            {
                if (style.label != null && style.label.equals(styleLabel))
                {
                    return style;
                }
            }

            return WARNING;
        }
    }
}
