/*
 * Connects the Unity game to the U9GC plugin. Unity calls the public methods here, which mostly
 * post plugin calls to the UI thread. Plugin results come back through the one callback registered
 * in inlitSDK and are forwarded to Unity as messages to the "U9SDK" object. That callback stores
 * channel, sub-channel, plat and uuid when init succeeds and reuses them in the login message.
 * SetRoleInfo fills a shared role map that the create-role, enter-game and level-up calls send,
 * and each lifecycle event is passed on to the plugin.
 */
package calredor.oohhoo.net;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.u9game.u9gcplugin.U9GCPlugin;
import com.u9game.u9gcplugin.callback.U9GCCallback;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class U9Activity extends UnityPlayerActivity {
	/**
	 * Kept so the anonymous callback can hand the activity to plugin calls and logging.
	 */
	private Activity ctx;
	/**
	 * Set by the login-result cases; on failure it is also the text sent to Unity.
	 */
	String loginResult;
	/**
	 * Shared by SetRoleInfo and the three role-event methods; keys are overwritten, so the last
	 * SetRoleInfo call wins, and an empty map is sent if it was never called.
	 */
	Map<String, String> roleParamsMap = new HashMap<String, String>();
	/**
	 * These four start empty and are filled only by the init-success case, so a login message sent
	 * before that carries empty fields.
	 */
	String m_Channel = "";
	String m_Sub_Channel = "";
	String m_Plat = "";
	String m_Uuid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		Log.d("Android", "===> Android_onCreate ...");
		U9GCPlugin.getInstance().onCreate(this);
		U9GCPlugin.getInstance().u9GCOpenLog();
	}

	public void inlitSDK() {
		Log.d("Android", "===> Android_Init ...");
		runOnUiThread(new Runnable() {
			public void run() {
				Map<String, String> initParamsMap = new HashMap<String, String>();
				initParamsMap.put("u9gc_app_key", "YOUR_APP_KEY");
				initParamsMap.put("u9gc_app_secret", "YOUR_APP_SECRET");
				// Every plugin result arrives here with a type code, and the switch below picks
				// the action for each code.
				U9GCPlugin.getInstance().u9GCInit(ctx, initParamsMap, new U9GCCallback() {
					JSONObject jsResult = null;

					public void onCallback(int type, String result) {
						// The result may carry the user token, so only the type is logged
						Log.d(ctx.getLocalClassName(), "---onCallback---[type]" + type);
						try {
							// jsResult is reassigned on each callback; if parsing throws, the
							// exception is only printed and the previous value stays.
							jsResult = new JSONObject(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						switch (type) {
						// 初始化成功
						case 10001: {

							// A missing key stops the remaining reads, so the later fields keep
							// their earlier values.
							try {
								m_Channel = jsResult.getString("channel");
								m_Sub_Channel = jsResult.getString("subchannel");
								m_Plat = jsResult.getString("plat");
								m_Uuid = jsResult.getString("uuid");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// The title id sent to Unity's SetTitle defaults to "1"; two of the
							// listed sub-channels give "2", and any unlisted one, including an
							// empty string, keeps "1".
							String id = "1";
							if ("u9_uc_00001".equals(m_Sub_Channel)) {
								id = "1";
							} else if ("u9_xiaomi_00001".equals(m_Sub_Channel)) {
								id = "2";
							} else if ("u9_qihu360_00001".equals(m_Sub_Channel)) {
								id = "2";
							} else if ("u9_ylt_00001".equals(m_Sub_Channel)) {
								id = "1";
							}
							callbackToUnityMethod("SetTitle", id);
							Log.i("SetInitCallback.onFinished", "channel=" + m_Channel + "sub_channel=" + m_Sub_Channel
									+ "uuid=" + m_Uuid);
						}
							break;
						// 登陆成功
						case 10003: {
							String token = "";
							String uid = "";
							try {
								token = jsResult.getString("u9gc_user_token");
								uid = jsResult.getString("u9gc_user_id");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							loginResult = "Login Success";
							// Unity receives six comma-separated fields in fixed order, token,
							// uid, channel, sub-channel, plat, uuid, e.g. "t,42,c,s,p,u"; a comma
							// inside a value would shift the fields Unity splits.
							callbackToUnityMethod("LogInSuccess", token + "," + uid + "," + m_Channel + ","
									+ m_Sub_Channel + "," + m_Plat + "," + m_Uuid);

						}
							break;
						// 登陆失败
						case 10006: {

							loginResult = "Login Failure";
							callbackToUnityMethod("LogInFailure", loginResult);
						}
							break;
						// 注销成功
						case 10008: {

							callbackToUnityMethod("LogOut", "LogOut Success");
						}
							break;

						// 购买成功
						case 20001: {

							// Pay results are only logged; nothing is sent to Unity for them.
							Log.i("U9GCSDK.getInstance().pay", "onSuccess()");
						}
							break;

						// 购买失败
						case 20002: {

							Log.i("U9GCSDK.getInstance().pay", "onFailure()");
						}
							break;

						case 10014: {

							// Cases 10014 and 10015 both call QuitSuc and differ only in the
							// argument, "1" versus "0".
							callbackToUnityMethod("QuitSuc", "1");
						}
							break;

						case 10015: {

							callbackToUnityMethod("QuitSuc", "0");
						}
							break;
						case 10017: {

							try {
								JSONObject queryResult = new JSONObject(result);
								// The raw result is parsed again here; status 0 starts the
								// plugin's real-name registration, while status 1 or any other
								// value does nothing.
								if (queryResult.getInt("status") == 0) {
									// 开启实名登记功能
									U9GCPlugin.getInstance().u9GCRealNameRegister();
								} else if (queryResult.getInt("status") == 1) {
									// 无需处理
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
							break;
						case 10018: {

							try {
								JSONObject jsonObj = new JSONObject(result);
								String data = jsonObj.getString("data");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
							break;
						default:
							break;
						}
					}
				});
			}
		});
	}

	public void SDKLogin() {
		Log.d("Android", "===> Android_Login ...");
		runOnUiThread(new Runnable() {
			public void run() {
				U9GCPlugin.getInstance().u9GCLogin();
			}
		});
	}

	public void SDKUserCenter() {
		Log.d("Android", "===> Android_UserCenter ...");
		runOnUiThread(new Runnable() {
			public void run() {
				U9GCPlugin.getInstance().u9GCUserCenter();
			}
		});
	}

	public void SDKLogOut() {
		Log.d("Android", "===> Android_LogOut ...");
		runOnUiThread(new Runnable() {
			public void run() {
				U9GCPlugin.getInstance().u9GCLogout();
			}
		});
	}

	public void SDKGameQuit() {
		Log.d("Android", "===> Android_GamgQuit ...");
		runOnUiThread(new Runnable() {
			public void run() {
				U9GCPlugin.getInstance().u9GCExitGame();
			}
		});
	}

	public void SDKPay(String amount, String realQuantity, String productId, String productName, String serverId,
			String Extra, String productDesc) {
		Log.d("Android", "===> Android_Pay ...");
		// Copied into final locals so the anonymous Runnable can capture them.
		final String amountString = amount;
		final String productIdString = productId;
		final String serverIdString = serverId;
		final String productNameString = productName;
		final String productDescString = productDesc;
		final String realQuantityString = realQuantity;
		final String ExtraString = Extra;
		runOnUiThread(new Runnable() {
			public void run() {
				Map<String, String> payParamsMap = new HashMap<String, String>();
				Log.d("Android", "amount : " + amountString + ",realQuantity : " + realQuantityString
						+ ",productId : " + productIdString + ",productName : " + productNameString + ",serverId : "
						+ serverIdString + ",productDesc : " + productDescString);

				payParamsMap.put("amount", amountString); // 物品价格
				// Quantity is always one; the count passed from Unity goes to virtual_quantity
				// instead.
				payParamsMap.put("quantity", "1");
				payParamsMap.put("virtual_quantity", realQuantityString); // 显示虚拟币的数值
				payParamsMap.put("product_id", productIdString); // 物品id
				payParamsMap.put("product_name", productNameString); // 物品名
				// Concatenating with "" turns a null server id into the text "null" rather than a
				// null entry.
				payParamsMap.put("server_id", "" + serverIdString);
				payParamsMap.put("extra", ExtraString);
				payParamsMap.put("currency", "rmb");
				payParamsMap.put("product_desc", productDescString);
				payParamsMap.put("rate", null); // 虚拟币显示的比率
				U9GCPlugin.getInstance().u9GCPay(payParamsMap);
			}
		});
	}

	public void SDKLevelUp() {
		Log.d("Android", "===> LevelUp RoleName : " + roleParamsMap.toString());
		// Unlike the other SDK methods, the three role calls run on the caller's thread instead of
		// going through runOnUiThread.
		U9GCPlugin.getInstance().u9GCRoleLevelUp(roleParamsMap);
	}

	public void SDKEnterGame() {
		Log.d("Android", "===> EnterGame RoleName : " + roleParamsMap.toString());
		U9GCPlugin.getInstance().u9GCEnterGameHome(roleParamsMap);
	}

	public void SDKCreateRole() {
		Log.d("Android", "===> Create RoleName : " + roleParamsMap.toString());
		U9GCPlugin.getInstance().u9GCCreateRole(roleParamsMap);
	}

	/**
	 * Each of these lifecycle methods notifies the plugin before calling the superclass, whereas
	 * onActivityResult and onNewIntent call super first.
	 */
	protected void onStart() {
		U9GCPlugin.getInstance().onStart();
		super.onStart();
	}

	protected void onResume() {
		U9GCPlugin.getInstance().onResume();
		super.onResume();
	}

	protected void onPause() {
		U9GCPlugin.getInstance().onPause();
		super.onPause();
	}

	protected void onStop() {
		U9GCPlugin.getInstance().onStop();
		super.onStop();
	}

	protected void onRestart() {
		U9GCPlugin.getInstance().onRestart();
		super.onRestart();
	}

	protected void onDestroy() {
		U9GCPlugin.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		U9GCPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		U9GCPlugin.getInstance().onNewIntent(intent);
	}

	public void SetRoleInfo(String serverId, String serverName, String roleId, String roleName, String roleLevel) {
		Log.d("Android", "===> SetRoleInfo --- ServerId : " + serverId + ",ServerName : " + serverName
				+ ",RoleId : " + roleId + ",RoleName : " + roleName + ",RoleLevel : " + roleLevel);
		roleParamsMap.put("role_id", roleId);
		roleParamsMap.put("role_name", roleName);
		roleParamsMap.put("role_level", roleLevel);
		roleParamsMap.put("server_id", serverId);
		roleParamsMap.put("server_name", serverName);
	}

	/**
	 * Static, so it needs no activity instance; Unity looks up methodName on its "U9SDK" object
	 * and passes message as the single string argument.
	 */
	public static void callbackToUnityMethod(String methodName, String message) {
		UnityPlayer.UnitySendMessage("U9SDK", methodName, message);
	}
}
