/*
 * The player is built in onCreate and kept in a protected field that the later callbacks use, so
 * they rely on Android running onCreate first.
 */
package calredor.oohhoo.net;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Hosts the Unity player: creates it, makes it the content view and passes the activity's
 * pause, resume and destroy on to it.
 */
public class UnityPlayerNativeActivity extends Activity {
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override
	protected void onDestroy() {
		// The player quits before the activity's own teardown runs, the reverse of pause and
		// resume, which call super first.
		mUnityPlayer.quit();
		super.onDestroy();
	}
}
