// Stand-in for the engine's native (C++) side: Robolectric shadows take the Java side's native
// calls (listed under shadows= in robolectric.properties); each call is recorded and printed.
package org.cocos2dx.lib;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jp.co.gu3.Billing;
import jp.co.gu3.JniHook;
import jp.co.gu3.video.VideoBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public final class NativeSide {
    private static final List<String> calls = new ArrayList<>();

    /**
     * Each shadowed native call only lands here, where it is recorded and printed, so the engine's
     * native code never runs and a test sees what the Java side sent but no reaction from the
     * engine.
     */
    public static synchronized void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i] instanceof byte[] ? new String((byte[]) args[i], StandardCharsets.UTF_8) : args[i];
            call.append(i == 0 ? "" : ", ").append(arg);
        }
        calls.add(call.append(')').toString());
        System.out.println("ENGINE: " + call);
    }

    /** Every call received so far, oldest first; a test clears them with clear(). */
    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
    }

    @Implements(JniHook.class)
    public static class OfJniHook {
        @Implementation
        protected static void onBackButtonPressed() {
            record("onBackButtonPressed");
        }

        @Implementation
        protected static void nativeSignupChatCallback(boolean succeeded) {
            record("nativeSignupChatCallback", succeeded);
        }

        @Implementation
        protected static void setRiseDialogAvailability(boolean isAvailable) {
            record("setRiseDialogAvailability", isAvailable);
        }

        @Implementation
        protected static void nativePauseCallback() {
            record("nativePauseCallback");
        }

        @Implementation
        protected static void nativeResumeCallback() {
            record("nativeResumeCallback");
        }

        @Implementation
        protected static void nativeTextChanged(byte[] text) {
            record("nativeTextChanged", text);
        }
    }

    @Implements(Billing.class)
    public static class OfBilling {
        @Implementation
        protected static void nativeInAppBillingInfoRecieved(String productIdentifier, String title,
                String description, String price, double priceNum, String currencyCode) {
            record("nativeInAppBillingInfoRecieved", productIdentifier, title, description, price, priceNum, currencyCode);
        }

        @Implementation
        protected static void nativeInAppBillingInfoRecievedComplete() {
            record("nativeInAppBillingInfoRecievedComplete");
        }

        @Implementation
        protected static void nativeInAppBillingDidFinish(String originaljson, String signature) {
            record("nativeInAppBillingDidFinish", originaljson, signature);
        }
    }

    @Implements(VideoBridge.class)
    public static class OfVideoBridge {
        @Implementation
        protected void nativeTellCompletion() {
            record("nativeTellCompletion");
        }
    }
}
