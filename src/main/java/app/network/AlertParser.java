/*
 * Turns a JSON document into a version number and a list of Alert objects, each carrying its
 * LocalizedText entries, all within the constructor. Parsing nests three try blocks: a bad
 * localized text entry is skipped, a bad alert is skipped, and a failure at the top level keeps
 * whatever was set so far. Callers construct it with the response body and then read getAlerts.
 * Most intermediate values are passed to Logger.logValue.
 */
package app.network;

import com.garvivik.onscene.useralert.model.Alert;
import com.garvivik.onscene.useralert.model.LocalizedText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.support.Logger;

public class AlertParser {

    /**
     * Stays null when the top-level parse fails before the list is created, for example when
     * "version" or "alerts" is missing, so getAlerts can return null.
     */
    private List<Alert> alerts;
    private int version;

    public AlertParser(String data){

        // Integer version       : A version number.
        // Array<Alert> alerts   : A list of alert objects.

        try{

            JSONObject jsonObject = new JSONObject(data);

            version = (int) jsonObject.get("version");
            Logger.logValue(version);

            JSONArray jsonAlertArray = jsonObject.getJSONArray("alerts");
            Logger.logValue(jsonAlertArray);
            alerts = new ArrayList<Alert>();

            for (int i=0;i < jsonAlertArray.length(); i++) {

                try {

                    JSONObject jsonAlert = jsonAlertArray.getJSONObject(i);
                    Logger.logValue(jsonAlert);

                    // String id                    : The alert id.
                    // String type                  : The alert type.
                    // String style                 : The alert style.
                    // String startTime             : The start timestamp.
                    // String endTime               : The end timestamp.
                    // Array<LocalizedText> localizedMessage: A list of objects containing the text for each language.
                    //                                 [String languageCode, title, message, button].

                    Alert alert = new Alert();
                    // getString throws JSONException when "id" is missing, which drops this alert.
                    // optString on the other fields yields an empty string instead.
                    alert.setAlertId(jsonAlert.getString("id"));
                    alert.setType(Alert.Type.fromLabel(jsonAlert.optString("type")));
                    alert.setStyle(Alert.Style.fromLabel(jsonAlert.optString("style")));
                    alert.setStartTime(jsonAlert.optString("startTime"));
                    alert.setEndTime(jsonAlert.optString("endTime"));

                    // A missing "localizedMessage" array drops the whole alert, even though its
                    // other fields are already set.
                    JSONArray jsonLocalizedMessageArray = jsonAlert.getJSONArray("localizedMessage");
                    Logger.logValue(jsonLocalizedMessageArray);

                    List<LocalizedText> localizedTexts = new ArrayList<>();
                    for(int j=0; j<jsonLocalizedMessageArray.length(); j++) {

                        try {
                            JSONObject jsonLocalizedText = jsonLocalizedMessageArray.getJSONObject(j);
                            Logger.logValue(jsonLocalizedText);

                            LocalizedText localizedText = new LocalizedText();
                            localizedText.setLanguageCode(jsonLocalizedText.getString("languageCode"));
                            localizedText.setTitle(jsonLocalizedText.optString("title"));
                            // languageCode and message are required. A text lacking either is
                            // skipped while its siblings are kept, so an alert can end up with an
                            // empty list.
                            localizedText.setMessage(jsonLocalizedText.getString("message"));
                            localizedText.setButton(jsonLocalizedText.optString("button"));
                            localizedTexts.add(localizedText);

                        }
                        catch(JSONException e) {

                        }

                    }
                    alert.setLocalizedMessages(localizedTexts);
                    // Alerts are appended in array order, and only after all their texts have been
                    // read.
                    alerts.add(alert);

                }
                catch(JSONException e) {

                }

            }
            Logger.logValue(alerts);

        }
        catch(JSONException e) {

        }

    }

    public List<Alert> getAlerts(){
        return alerts;
    }

    @Override
    public String toString(){
        // The version is written inside quotes and the alerts through List.toString, which prints
        // "null" if parsing failed early.
        return "{\"version\":\"" + version + "\", \"alerts\":" + alerts + "}";
    }

}
