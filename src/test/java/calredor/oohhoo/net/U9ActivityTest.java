package calredor.oohhoo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.u9game.u9gcplugin.U9GCPlugin;
import com.u9game.u9gcplugin.callback.U9GCCallback;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class U9ActivityTest {
	private ActivityController<U9Activity> controller;
	private U9Activity activity;

	@Before
	public void start() throws Exception {
		// The target is null because the field is static; the next getInstance then builds a new
		// plugin.
		setPlugin("instance", null, null);
		controller = Robolectric.buildActivity(U9Activity.class).setup();
		activity = controller.get();
	}

	@After
	public void clearChannel() {
		// The plugin reads this property at init and falls back to u9_uc_00001, which the login
		// test expects, so a value left by initSetsTitleBySubChannel would break later tests in
		// the same JVM.
		System.clearProperty("u9gc.subchannel");
	}

	/** A private field of the plugin stand-in, which the app itself has no way to reach. */
	private static Field pluginField(String name) throws Exception {
		// getDeclaredField finds private fields, and setAccessible lets get and set work on them.
		Field field = U9GCPlugin.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private static void setPlugin(String name, U9GCPlugin plugin, Object value) throws Exception {
		pluginField(name).set(plugin, value);
	}

	static List<String> logs(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	private static String last(String tag) {
		List<String> lines = logs(tag);
		// If nothing has been logged under the tag, the index is -1 and get throws, so the test
		// fails instead of getting null.
		return lines.get(lines.size() - 1);
	}

	/** Presses a button of the plugin's latest dialog, after typing the account if it asks for one. */
	static void press(int button, String account) {
		// The account field is the view the plugin gave the dialog through setView, so it is cast
		// to EditText; the quit dialog has no such view, so callers pass null.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (account != null) {
			((EditText) shadowOf(dialog).getView()).setText(account);
		}
		dialog.getButton(button).performClick();
		// Without this, the button's listener has not run yet, and its report would be missing
		// from the logs.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void login(int button, String account) {
		activity.SDKLogin();
		press(button, account);
	}

	@Test
	public void launcherShowsUnityPlayer() {
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage("calredor.oohhoo.net");
		assertEquals(U9Activity.class.getName(), launch.getComponent().getClassName());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
	}

	@Test
	public void initSetsTitleBySubChannel() {
		// Each pair is a subchannel and the title number expected for it: xiaomi and qihu360 give
		// 2, and the rest, including u9_other_00002, give 1.
		String[][] cases = { { "u9_xiaomi_00001", "2" }, { "u9_qihu360_00001", "2" }, { "u9_uc_00001", "1" },
				{ "u9_ylt_00001", "1" }, { "u9_other_00002", "1" } };
		for (String[] c : cases) {
			System.setProperty("u9gc.subchannel", c[0]);
			// The plugin rereads the property at each init, so the same activity is reinitialised
			// once per case, and the title is the newest Unity line.
			activity.inlitSDK();
			assertEquals(c[0], "U9SDK.SetTitle(" + c[1] + ")", last("Unity"));
		}
	}

	@Test
	public void loginSendsChannelFieldsOrFailure() {
		login(DialogInterface.BUTTON_POSITIVE, "anna");
		// Before inlitSDK the plugin has no callback, so report returns early and even a good
		// sign-in sends nothing to Unity.
		assertTrue(logs("Unity").isEmpty());

		activity.inlitSDK();
		login(DialogInterface.BUTTON_POSITIVE, "anna");
		// Both ids are UUID strings: 32 hex digits and 4 hyphens, 36 characters in all.
		String id = "[0-9a-f-]{36}";
		assertTrue(last("Unity"), last("Unity").matches("U9SDK\\.LogInSuccess\\(" + id + ",anna,u9,u9_uc_00001,android," + id + "\\)"));
		login(DialogInterface.BUTTON_NEGATIVE, "anna");
		login(DialogInterface.BUTTON_POSITIVE, "");
		// The first two Unity lines come from init and the successful sign-in, so Cancel and an
		// empty account must each add exactly one failure.
		assertEquals(Collections.nCopies(2, "U9SDK.LogInFailure(Login Failure)"), logs("Unity").subList(2, 4));
	}

	@Test
	public void realNameIsRegisteredOnce() {
		activity.inlitSDK();
		login(DialogInterface.BUTTON_POSITIVE, "anna");
		login(DialogInterface.BUTTON_POSITIVE, "anna");
		List<String> calls = logs("U9GCPlugin");
		// The second sign-in of the same name finds it in the plugin's registered set (status 1),
		// and no second register call may follow.
		assertEquals(1, calls.stream().filter(line -> line.startsWith("u9GCRealNameRegister")).count());
		// indexOf finds the first u9GCLogin, so the single register call must come straight after
		// the first sign-in.
		assertEquals("u9GCRealNameRegister anna", calls.get(calls.indexOf("u9GCLogin") + 1));
	}

	@Test
	public void dataResultIsReadFromTheResult() throws Exception {
		activity.inlitSDK();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		System.setErr(new PrintStream(err, true));
		try {
			((U9GCCallback) pluginField("callback").get(U9GCPlugin.getInstance())).onCallback(10018, "{\"data\":\"d\"}");
		} finally {
			// Restored in finally so that later tests keep the real stream even if the call
			// throws.
			System.setErr(stderr);
		}
		// The test passes only if handling the result wrote nothing to stderr.
		assertEquals("", err.toString());
	}

	@Test
	public void userCenterLogOutAndQuit() {
		activity.inlitSDK();
		login(DialogInterface.BUTTON_POSITIVE, "anna");
		activity.SDKUserCenter();
		// The user centre logs the account stored by the sign-in above.
		assertEquals("u9GCUserCenter opened for anna", last("U9GCPlugin"));
		activity.SDKLogOut();
		assertEquals("U9SDK.LogOut(LogOut Success)", last("Unity"));
		activity.SDKGameQuit();
		press(DialogInterface.BUTTON_POSITIVE, null);
		// The plugin turns Quit into type 10014, which reaches Unity as QuitSuc(1); Cancel gives
		// 10015 and QuitSuc(0).
		assertEquals("U9SDK.QuitSuc(1)", last("Unity"));
		activity.SDKGameQuit();
		press(DialogInterface.BUTTON_NEGATIVE, null);
		assertEquals("U9SDK.QuitSuc(0)", last("Unity"));
	}

	@Test
	public void payPassesItsParametersAndReportsTheAnswer() throws Exception {
		activity.inlitSDK();
		activity.SDKPay("6", "60", "gems60", "Gems", "s1", "order7", "60 gems");
		String call = last("U9GCPlugin");
		// The plugin logs the whole map with toString, so each key=value pair is found as a
		// substring; quantity, currency and rate are not among SDKPay's arguments.
		for (String pair : new String[] { "amount=6", "quantity=1", "virtual_quantity=60", "product_id=gems60",
				"product_name=Gems", "server_id=s1", "extra=order7", "currency=rmb", "product_desc=60 gems", "rate=null" }) {
			assertTrue(call, call.contains(pair));
		}
		// paid starts false, so the plugin answers 20002, which the activity logs as a failure.
		assertEquals("onFailure()", last("U9GCSDK.getInstance().pay"));
		// Sets the private flag on the live instance so that the next pay answers 20001.
		setPlugin("paid", U9GCPlugin.getInstance(), true);
		activity.SDKPay("6", "60", "gems60", "Gems", "s1", "order7", "60 gems");
		assertEquals("onSuccess()", last("U9GCSDK.getInstance().pay"));
	}

	@Test
	public void roleCallsSendTheLatestRoleInfo() {
		activity.SetRoleInfo("s1", "East", "r1", "Anna", "1");
		activity.SDKCreateRole();
		activity.SDKEnterGame();
		activity.SetRoleInfo("s2", "West", "r2", "Bea", "2");
		activity.SDKLevelUp();
		List<String> calls = logs("U9GCPlugin");
		String role = "{role_name=Anna, server_name=East, role_id=r1, role_level=1, server_id=s1}";
		// Create and enter carry the first role, and the level-up carries the second, so each call
		// reads the role info current at that moment.
		assertEquals(Arrays.asList("u9GCCreateRole " + role, "u9GCEnterGameHome " + role,
				"u9GCRoleLevelUp {role_name=Bea, server_name=West, role_id=r2, role_level=2, server_id=s2}"),
				calls.subList(calls.size() - 3, calls.size()));
	}

	@Test
	public void pluginSeesTheActivityLifecycle() {
		// setup already gave onStart and onResume; this adds pause, stop, restart, start and
		// resume, for the seven expected lines.
		controller.pause().stop().restart().resume();
		Intent data = new Intent("done");
		activity.startActivityForResult(data, 7);
		// Delivers the result for request 7; RESULT_OK is -1, which is why the expected line reads
		// 7 -1.
		shadowOf(activity).receiveResult(data, Activity.RESULT_OK, data);
		controller.newIntent(new Intent("again"));
		List<String> calls = logs("U9GCPlugin");
		assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart", "onStart", "onResume"),
				calls.subList(0, 7));
		assertTrue(calls.get(7), calls.get(7).startsWith("onActivityResult 7 -1 Intent { act=done"));
		// onNewIntent is checked as the last plugin call, whatever came between.
		assertTrue(calls.get(calls.size() - 1), calls.get(calls.size() - 1).startsWith("onNewIntent Intent { act=again"));
	}
}
