/*
 * Lets the player buy one coin pack. The store's callback either keeps and sends the signed
 * purchase and closes the screen, or shows a not-paid toast and leaves the screen open for another
 * try.
 */
package lu.mibenex.lotto.free;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import billing.Store;

/**
 * Buying coins through the store. A paid purchase's signed data and signature are kept in
 * GameCache and sent to the server, which credits the coins; MainActivity sends them again until
 * the server's code 211 clears them.
 */
public class InnAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inn_app);
        ((TextView) findViewById(R.id.textViewMoneyInnAppActivity)).setText(GameCache.getBalanceFormatted());
    }

    public void listenerBuyInnAppActivity(View view) {
        SoundPlayer.playFanfare();
        Store.purchase("coins_10000", new Store.PurchaseListener() {
            @Override
            public void onPurchased(String signedData, String signature) {
                // The purchase is stored before the send, so if the send is lost it stays in
                // GameCache for MainActivity to send again.
                GameCache.setSignedPurchase(signedData, signature);
                new PacketSender().sendSignedData(signedData, signature);
                finish();
            }

            @Override
            public void onNotPaid() {
                Toast.makeText(InnAppActivity.this, getString(R.string.purchase_not_paid_message), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
