/*
 * Star store screen with five purchase tiers of 5, 7, 10, 14 and 30 stars, plus a close button.
 * onCreate binds each layout to a click listener that calls the matching public handler. Each tier
 * handler compares its fixed star cost with GameCache.getCountStar(). When enough stars are held
 * it sends the amount with PacketSender.sendStarValue; otherwise it shows a "not enough stars"
 * toast. Close and Back both play a sound and finish.
 */
package lu.mibenex.lotto.free;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class StarActivity extends Activity {
    /**
     * Package-private view fields, bound once in onCreate and used only to attach click listeners.
     */
    ImageView closeImageView;
    LinearLayout store5Layout;
    LinearLayout store7Layout;
    LinearLayout store10Layout;
    LinearLayout store14Layout;
    LinearLayout store30Layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star);
        // Portrait is forced only on versions below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // связываем переменные с активити
        closeImageView = (ImageView) findViewById(R.id.imageViewCloseStarStore);
        store5Layout = (LinearLayout) findViewById(R.id.linearLayout_5_StarStore);
        store7Layout = (LinearLayout) findViewById(R.id.linearLayout_7_StarStore);
        store10Layout = (LinearLayout) findViewById(R.id.linearLayout_10_StarStore);
        store14Layout = (LinearLayout) findViewById(R.id.linearLayout_14_StarStore);
        store30Layout = (LinearLayout) findViewById(R.id.linearLayout_30_StarStore);

        // The listeners are attached in code, and each one only forwards to the public handler for
        // its tier, so the purchase logic sits in one place per tier.
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listenerCloseStarActivity(view);
            }
        });

        store5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener_5_StarActivity(view);
            }
        });
        store7Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener_7_StarActivity(view);
            }
        });
        store10Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener_10_StarActivity(view);
            }
        });
        store14Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener_14_StarActivity(view);
            }
        });
        store30Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener_30_StarActivity(view);
            }
        });
        // управлять звуком только с помощью медиа
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }


    /**
     * Adds nothing beyond the superclass call; there is no timer or receiver to release.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void listenerCloseStarActivity(View view) {
        // выбор звука
        SoundPlayer.playFanfare();
        try {
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the other tiers, this handler finishes in both branches, so on a shortfall the toast
     * appears as the screen closes.
     */
    public void listener_5_StarActivity(View view) {
        // выбор звука
        SoundPlayer.playFanfare();

        int need_star_value = 5;
        // The cost may equal the balance. With 6 stars, for example, this 5-star tier sends a
        // packet, while the 7-star tier shows the toast.
        if (need_star_value <= GameCache.getCountStar()) {
            // пакет для выбранной суммы
            new PacketSender().sendStarValue(need_star_value);
        } else {
            Toast.makeText(this, getString(R.string.enough_star_message), Toast.LENGTH_SHORT).show();
        }
        try {
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * In this tier and the larger ones, the screen closes only after a successful send; on a
     * shortfall it stays open so another tier can be chosen.
     */
    public void listener_7_StarActivity(View view) {
        // выбор звука
        SoundPlayer.playFanfare();

        int need_star_value = 7;
        if (need_star_value <= GameCache.getCountStar()) {
            // пакет для выбранной суммы
            new PacketSender().sendStarValue(need_star_value);

            try {
              finish();
            } catch (Exception e) {
            }

        } else {
            Toast.makeText(this, getString(R.string.enough_star_message), Toast.LENGTH_SHORT).show();
        }
    }

    public void listener_10_StarActivity(View view) {
        // выбор звука
        SoundPlayer.playFanfare();

        int need_star_value = 10;
        if (need_star_value <= GameCache.getCountStar()) {
            // пакет для выбранной суммы
            new PacketSender().sendStarValue(need_star_value);

            try {
                finish();
            } catch (Exception e) {
            }

        } else {
            Toast.makeText(this, getString(R.string.enough_star_message), Toast.LENGTH_SHORT).show();
        }
    }

    public void listener_14_StarActivity(View view) {
        // выбор звука
        SoundPlayer.playFanfare();

        int need_star_value = 14;
        if (need_star_value <= GameCache.getCountStar()) {
            // пакет для выбранной суммы
            new PacketSender().sendStarValue(need_star_value);
            try {
              finish();
            } catch (Exception e) {
            }

        } else {
            Toast.makeText(this, getString(R.string.enough_star_message), Toast.LENGTH_SHORT).show();
        }
    }

    public void listener_30_StarActivity(View view) {
        // выбор звука
        SoundPlayer.playFanfare();

        int need_star_value = 30;
        if (need_star_value <= GameCache.getCountStar()) {
            // пакет для выбранной суммы
            new PacketSender().sendStarValue(need_star_value);
            try {
                finish();
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(this, getString(R.string.enough_star_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back behaves like the close icon: a sound, then finish.
     */
    @Override
    public void onBackPressed() {
        // выбор звука
        SoundPlayer.playFanfare();
        try {
            finish();
        } catch (Exception e) {
        }
    }
}
