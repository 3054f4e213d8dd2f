/*
 * Checks that receivers registered through SDK get the events listed in their SDKEventSubscribe
 * annotations, with the published arguments, until they are unregistered.
 */
package com.sdk.game.event;

import static org.junit.Assert.assertEquals;

import com.sdk.game.SDK;
import com.sdk.game.sdk.event.SDKEventReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventPublisherTest {

    private final List<String> mGot = new ArrayList<>();

    @Test
    public void eventsReachTheirSubscribersWhileRegistered() {
        SDKEventReceiver first = new SDKEventReceiver() {
            @SDKEventSubscribe(event = {40, 41})
            void on(int n, String s) {
                mGot.add("first " + n + s);
            }
        };
        SDK.registerSDKEventReceiver(first);
        // registration keeps a receiver alive that nothing else refers to
        SDK.registerSDKEventReceiver(new SDKEventReceiver() {
            @SDKEventSubscribe(event = 42)
            void on(String s) {
                mGot.add("second " + s);
            }
        });
        // A forced collection shows that the anonymous second receiver, which nothing but the
        // registration refers to, still gets event 42.
        System.gc();

        EventPublisher.instance().publish(40, 1, "a");
        EventPublisher.instance().publish(42, "b");
        SDK.unregisterSDKEventReceiver(first);
        EventPublisher.instance().publish(41, 2, "c");
        // Event 41 is missing because first was unregistered before it was published. Delivery is
        // expected to be synchronous, since nothing idles.
        assertEquals("[first 1a, second b]", mGot.toString());
    }
}
