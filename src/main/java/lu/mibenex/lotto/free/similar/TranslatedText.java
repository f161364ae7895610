/*
 * Reads two required strings from the server's JSON and returns them unchanged.
 */
package lu.mibenex.lotto.free.similar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The admin message of server code 401, in the player's language: its text and the rules that
 * the main screen shows.
 */
public class TranslatedText {
    private final String message;
    private final String rules;

    public TranslatedText(JSONObject json) throws JSONException {
        // A missing key throws JSONException, so no object is ever made with only one of the two.
        message = json.getString("message");
        rules = json.getString("rules");
    }

    public String getMessage() {
        return message;
    }

    public String getRules() {
        return rules;
    }
}
