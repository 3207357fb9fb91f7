/*
 * Stand-in for the Unity engine, which can't be had here. It is the view the activity shows, and
 * UnitySendMessage writes each message to the log (tag "Unity") as gameObject.method(message).
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public UnityPlayer(Context context) {
		super(context);
	}

	/**
	 * Empty here; in Unity, pause, resume and quit drive the engine.
	 */
	public void pause() {
	}

	public void resume() {
	}

	public void quit() {
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
