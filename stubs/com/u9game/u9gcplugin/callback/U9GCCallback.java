/*
 * Stand-in for the U9GC channel plugin's callback, which no registry serves: the plugin reports
 * each result to it as a type and a JSON string.
 */
package com.u9game.u9gcplugin.callback;

public interface U9GCCallback {
	void onCallback(int type, String result);
}
