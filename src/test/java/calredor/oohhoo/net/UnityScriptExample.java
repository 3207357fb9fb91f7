/*
 * Runs the game's calls one after another, idling the main looper after each so that anything the
 * activity queued has run, and its log lines appear in order, before the next call. Sign-in and
 * quit go through press instead, which types the account when one is asked for and idles by
 * itself.
 */
package calredor.oohhoo.net;

import static calredor.oohhoo.net.U9ActivityTest.idle;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the Unity scripts' part in a game's order, printing what reaches the plugin
 * (tag U9GCPlugin) and what comes back to Unity (tag Unity). Run it with
 * mvn -B test -Dtest=UnityScriptExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptExample {
	@Test
	public void playAGame() {
		// Sends Robolectric's log lines to standard output, so the run shows both tags as they
		// happen.
		ShadowLog.stream = System.out;
		U9Activity activity = Robolectric.buildActivity(U9Activity.class).setup().get();
		activity.inlitSDK();
		idle();
		activity.SDKLogin();
		U9ActivityTest.press(DialogInterface.BUTTON_POSITIVE, "player1");
		activity.SetRoleInfo("1", "Server One", "1001", "Hero", "1");
		activity.SDKCreateRole();
		idle();
		activity.SDKEnterGame();
		idle();
		activity.SetRoleInfo("1", "Server One", "1001", "Hero", "2");
		activity.SDKLevelUp();
		idle();
		activity.SDKPay("6", "60", "gems60", "60 Gems", "1", "order-1", "A pack of 60 gems");
		idle();
		activity.SDKUserCenter();
		idle();
		activity.SDKLogOut();
		idle();
		activity.SDKGameQuit();
		U9ActivityTest.press(DialogInterface.BUTTON_POSITIVE, null);
	}
}
