/*
 * Holds one server message and a flag that can only go from not shown to shown.
 */
package lu.mibenex.lotto.free.similar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The message of server code 402, which EventMessageActivity shows once and answers.
 */
public class TranslatedDialog {
    private final String message;
    private boolean shown;

    public TranslatedDialog(JSONObject json) throws JSONException {
        // Throws JSONException when "message" is missing, so no dialog exists without its text.
        message = json.getString("message");
    }

    public String getMessage() {
        return message;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown() {
        shown = true;
    }
}
