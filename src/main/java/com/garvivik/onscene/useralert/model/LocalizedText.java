/*
 * Holds one language's version of an alert's title, message and button text, under a language code
 * that Alert matches against the device locales.
 */
package com.garvivik.onscene.useralert.model;

public class LocalizedText
{
    private String languageCode;
    private String title;
    private String message;
    private String button;

    public String getButton()
    {
        return button;
    }

    public String getLanguageCode()
    {
        return languageCode;
    }

    public String getMessage()
    {
        return message;
    }

    public String getTitle()
    {
        return title;
    }

    public void setButton(String button)
    {
        this.button = button;
    }

    public void setLanguageCode(String languageCode)
    {
        this.languageCode = languageCode;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    @Override
    public String toString()
    {
        // Double quotes in the title, message and button get a backslash, so She said "go" prints
        // as She said \"go\". The language code prints as is, and a null field prints as null
        // inside quotes.
        return "{" +
               "\"languageCode\":\"" + languageCode + "\", " +
               "\"title\":\"" + (title != null ? title.replace("\"", "\\\"") : null) + "\", " +
               "\"message\":\"" + (message != null ? message.replace("\"", "\\\"") : null) + "\", " +
                "\"button\":\"" + (button != null ? button.replace("\"", "\\\"") : null) + "\"" + "}";
    }
}
