/*
 * Robolectric tests of the session handling in SellevioFacebook and of the session and event
 * logging in SellevioFlurry; the Flurry checks read the log lines tagged FlurryAgent.
 */
package com.sellevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.Session;
import com.facebook.SessionState;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class SellevioFacebookFlurryTest extends SellevioHost
{
    @Test
    public void initMakesOneSessionAndACancelledLoginLeavesAFreshOne()
    {
        SellevioActivity activity = start().get();
        SellevioFacebook.Init("1234");
        Session created = Session.getActiveSession();
        // A second Init keeps the existing session instead of making another.
        SellevioFacebook.Init("1234");
        assertSame(created, Session.getActiveSession());
        assertEquals(SessionState.CREATED, created.getState());

        // Login starts the login screen for result and moves the session to OPENING.
        SellevioFacebook.Login();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.LoginActivity", login.intent.getComponent().getClassName());
        assertEquals(SessionState.OPENING, created.getState());

        // A cancelled result closes that session, and a new one in CREATED takes its place.
        activity.onActivityResult(login.requestCode, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(created, Session.getActiveSession());
        assertEquals(SessionState.CREATED, Session.getActiveSession().getState());
        assertFalse(SellevioFacebook.IsConnected());
    }

    @Test
    public void anOpenSessionGivesItsTokenUntilLogout()
    {
        start();
        SellevioFacebook.Init("1234");
        // Opening with a token makes the user connected and the token readable.
        Session.getActiveSession().open(AccessToken.createFromExistingAccessToken("token-1", null, null, null, null), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SellevioFacebook.IsConnected());
        assertEquals("token-1", SellevioFacebook.GetAccessToken());

        // Logout replaces the session with a new, unopened one.
        SellevioFacebook.Logout();
        Session fresh = Session.getActiveSession();
        assertFalse(SellevioFacebook.IsConnected());
        assertEquals(SessionState.CREATED, fresh.getState());
        // A second Logout leaves a closed session active.
        fresh.close();
        SellevioFacebook.Logout();
        assertSame(fresh, Session.getActiveSession());
    }

    @Test
    public void flurryDropsEarlyEventsStartsOnceAndEndsOnStop() throws Exception
    {
        // s_instance is cleared by reflection so Init starts from nothing, whatever earlier tests
        // did.
        Field instance = SellevioFlurry.class.getDeclaredField("s_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        create();

        // An event logged before Init is dropped and leaves no log line.
        SellevioFlurry.LogEvent("early");
        SellevioFlurry.Init("KEY");
        // Starting the activity turns logging off and opens the session with the key, and stopping
        // it ends the session.
        m_controller.start();
        // Parameter names and values are paired into a map, so n and 3 are logged as {n=3}.
        SellevioFlurry.LogEvent("level", new String[] { "n" }, new String[] { "3" });
        SellevioFlurry.LogEvent("plain");
        m_controller.stop();

        assertEquals(Arrays.asList("setLogEnabled false", "onStartSession KEY", "logEvent level {n=3}", "logEvent plain", "onEndSession"),
                ShadowLog.getLogsForTag("FlurryAgent").stream().map(item -> item.msg).collect(Collectors.toList()));
    }
}
