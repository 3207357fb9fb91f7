/*
 * Empty subclass that places the Unity native activity in this package.
 */
package calredor.oohhoo.net;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
