package com.sdk.game.sdk.event;

import com.sdk.game.event.BaseReceiver;

/**
 * Base class of the game's receivers: subclasses mark their handlers with SDKEventSubscribe and
 * register through SDK.registerSDKEventReceiver.
 */
public abstract class SDKEventReceiver extends BaseReceiver {
}
