/*
 * Stand-in for the Unity engine's player lifecycle callback interface, which is not available here.
 */
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {

    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
