/*
 * Every test starts from the state in which the game has just launched, with all earlier screens
 * drained. Result records the code and body a chat call reports. The helpers read them straight
 * after each call, so they rely on the calls answering before they return. started, startedScreen
 * and screenName show which screens a call opened. open and shown turn a started intent into a
 * live activity and read its first text.
 */
package com.melvodor.lobi.sdk.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.LobiCoreAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import jp.co.gu3.rise.Rise;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts Rise, which sets the chat module up, and signs up Bob, then Alice as the current user. */
public abstract class ChatTestBase {
    protected static class Result implements LobiCoreAPI.APICallback {
        /**
         * Starting at -1 tells "never answered" apart from 0 for success and 101 for a refusal.
         */
        int code = -1;
        JSONObject body;

        public void onResult(int responseCode, JSONObject body) {
            this.code = responseCode;
            this.body = body;
        }
    }

    @Before
    public void startTheGameAndSignUp() {
        Robolectric.buildActivity(Rise.class).setup();
        // Setting this to false makes flows that open the root screen go through the terms screen,
        // which the message test relies on.
        AccountDatastore.setValue("hasAcceptedTermsOfUse", Boolean.FALSE);
        signIn("Bob", "bob");
        signIn("Alice", "alice");
        // Drains the screens started during setup, so each test's first started() sees only its
        // own.
        started();
    }

    protected static UserValue signIn(String name, String exId) {
        Result result = new Result();
        LobiCoreAPI.signupWithBaseName(name, exId, "iv", result);
        assertEquals(0, result.code);
        // After a successful signup the current user is the account just created, so the last
        // signIn decides who acts next.
        return AccountDatastore.getCurrentUser();
    }

    protected static String newGroupExId() {
        // A random suffix gives each test a group ex id that no earlier test used.
        return "group-" + UUID.randomUUID();
    }

    /** The screens started since the last call, oldest first. */
    protected static List<Intent> started() {
        // Idling the main looper first lets runnables posted with runOnUiThread start their
        // screens before they are collected.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> intents = new ArrayList<>();
        // Each call removes one recorded start, so the loop empties the record and the next call
        // only sees newer starts.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intents.add(i);
        }
        Collections.reverse(intents);
        return intents;
    }

    /** The one screen started since the last call. */
    protected static Intent startedScreen() {
        List<Intent> intents = started();
        assertEquals(1, intents.size());
        return intents.get(0);
    }

    protected static String screenName(Intent intent) {
        // The greedy regex drops everything up to the last dot; for example ".chat.ChatActivity"
        // becomes "ChatActivity".
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @SuppressWarnings("unchecked")
    protected static Activity open(Intent intent) throws Exception {
        // Loads the target class named in the intent and runs it through create, start and resume
        // with that intent.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }

    /** What a plain screen shows: its name and extras. */
    protected static String shown(Activity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        // Assumes the screen's root is a ViewGroup whose first child is the TextView with the
        // screen's text.
        return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
    }
}
