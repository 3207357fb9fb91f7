/*
 * Stand-in for the U9GC channel plugin (sign-in, billing, user centre), which no registry serves.
 * Sign-in and quit are dialogs on the activity; results go to the callback given at init as JSON.
 * Billing is a stand-in too: it answers unpaid.
 */
package com.u9game.u9gcplugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.EditText;

import com.u9game.u9gcplugin.callback.U9GCCallback;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class U9GCPlugin {
	private static final String TAG = "U9GCPlugin";
	private static U9GCPlugin instance;
	private final String uuid = UUID.randomUUID().toString();
	private final Set<String> registered = new HashSet<String>();
	private Activity activity;
	private U9GCCallback callback;
	private boolean logOpen;
	private String account;
	private boolean paid;

	public static synchronized U9GCPlugin getInstance() {
		if (instance == null) {
			instance = new U9GCPlugin();
		}
		return instance;
	}

	public void onCreate(Activity activity) {
		this.activity = activity;
	}

	public void u9GCOpenLog() {
		logOpen = true;
	}

	public void u9GCInit(Context context, Map<String, String> params, U9GCCallback callback) {
		log("u9GCInit " + params);
		this.callback = callback;
		report(10001, "channel", System.getProperty("u9gc.channel", "u9"), "subchannel",
				System.getProperty("u9gc.subchannel", "u9_uc_00001"), "plat", System.getProperty("u9gc.plat", "android"),
				"uuid", uuid);
	}

	public void u9GCLogin() {
		log("u9GCLogin");
		final EditText field = new EditText(activity);
		field.setHint("Account");
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String name = which == DialogInterface.BUTTON_POSITIVE ? field.getText().toString() : "";
				if (name.isEmpty()) {
					report(10006);
					return;
				}
				account = name;
				report(10003, "u9gc_user_token", UUID.randomUUID().toString(), "u9gc_user_id", name);
				report(10017, "status", registered.contains(name) ? 1 : 0);
			}
		};
		new AlertDialog.Builder(activity).setTitle("Sign in").setView(field).setCancelable(false)
				.setPositiveButton("Log in", listener).setNegativeButton("Cancel", listener).show();
	}

	public void u9GCRealNameRegister() {
		log("u9GCRealNameRegister " + account);
		registered.add(account);
	}

	public void u9GCLogout() {
		log("u9GCLogout " + account);
		account = null;
		report(10008);
	}

	public void u9GCUserCenter() {
		log("u9GCUserCenter opened for " + account);
	}

	public void u9GCExitGame() {
		log("u9GCExitGame");
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				report(which == DialogInterface.BUTTON_POSITIVE ? 10014 : 10015);
			}
		};
		new AlertDialog.Builder(activity).setMessage("Quit the game?").setCancelable(false)
				.setPositiveButton("Quit", listener).setNegativeButton("Cancel", listener).show();
	}

	public void u9GCPay(Map<String, String> params) {
		log("u9GCPay " + params);
		report(paid ? 20001 : 20002);
	}

	public void u9GCCreateRole(Map<String, String> params) {
		log("u9GCCreateRole " + params);
	}

	public void u9GCEnterGameHome(Map<String, String> params) {
		log("u9GCEnterGameHome " + params);
	}

	public void u9GCRoleLevelUp(Map<String, String> params) {
		log("u9GCRoleLevelUp " + params);
	}

	public void onStart() {
		log("onStart");
	}

	public void onRestart() {
		log("onRestart");
	}

	public void onResume() {
		log("onResume");
	}

	public void onPause() {
		log("onPause");
	}

	public void onStop() {
		log("onStop");
	}

	public void onDestroy() {
		log("onDestroy");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log("onActivityResult " + requestCode + " " + resultCode + " " + data);
	}

	public void onNewIntent(Intent intent) {
		log("onNewIntent " + intent);
	}

	private void log(String call) {
		if (logOpen) {
			Log.i(TAG, call);
		}
	}

	/** Sends the result, built from key and value pairs, to the callback given at init, if any. */
	private void report(int type, Object... pairs) {
		if (callback == null) {
			return;
		}
		JSONObject result = new JSONObject();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				result.put((String) pairs[i], pairs[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		callback.onCallback(type, result.toString());
	}
}
