// A plain stand-in of the app store's billing service (not rebuilt here): every purchase answers
// unpaid unless a test's own call has made the store pay.
package billing;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.UUID;

public final class Store {
    public interface PurchaseListener {
        void onPurchased(String signedData, String signature);

        void onNotPaid();
    }

    private static boolean paying;

    private Store() {
    }

    /** For tests only: whether the following purchases are paid. */
    public static void setPayingForTest(boolean paying) {
        Store.paying = paying;
    }

    /** A paid purchase gets its signed data (product, time, token) and a signature of it. */
    public static void purchase(String productId, PurchaseListener listener) {
        if (!paying) {
            listener.onNotPaid();
            return;
        }
        try {
            String signedData = new JSONObject().put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseToken", UUID.randomUUID().toString()).toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signedData.getBytes(StandardCharsets.UTF_8));
            listener.onPurchased(signedData, Base64.getEncoder().encodeToString(digest));
        } catch (JSONException | NoSuchAlgorithmException e) {
            listener.onNotPaid();
        }
    }
}
