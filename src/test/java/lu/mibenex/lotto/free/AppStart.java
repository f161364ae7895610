/*
 * Starts the app against a local server, replays the recorded start lines and prints every visible
 * text on the main screen. The print walks the content view depth-first. The only check is that
 * the money label matches GameCache's formatted balance.
 */
package lu.mibenex.lotto.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import server.GameServer;

/**
 * The README's start command (mvn -q test -Dtest=AppStart): the stand-in game server on loopback,
 * the app in its host, Robolectric, starting Lotto and MainActivity against it; the server sends
 * the lines of stubs/server/start-lines.txt, then this prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The port is the second field of game_server, the one ChatConnection first connects to,
        // so the app reaches this server.
        try (GameServer server = new GameServer(Integer.parseInt(
                RuntimeEnvironment.getApplication().getString(R.string.game_server).split(":")[1]))) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits up to 10 seconds for the app to connect before sending, so no line goes out
            // before a client is there.
            server.awaitClient(10_000);
            List<String> lines = Files.readAllLines(Paths.get("stubs/server/start-lines.txt"));
            for (String line : lines) {
                server.send(line);
            }
            // Fifty rounds of 20 ms give about one second in which the main looper runs the UI
            // work posted from the connection thread.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("MainActivity shows:");
            print(main.findViewById(android.R.id.content));
            assertEquals(GameCache.getBalanceFormatted(),
                    ((TextView) main.findViewById(R.id.textViewMoneyMainActivity)).getText().toString());
        }
    }

    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
            // Views without an id print with an empty name.
            String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + name + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
