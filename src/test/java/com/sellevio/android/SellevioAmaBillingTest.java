/*
 * Robolectric tests of SellevioAmaBilling over AMABillingManager; before each test, the manager's
 * static catalogue, owned set and payment switch are set before the activity starts. Purchases go
 * through a store screen started for result. answer plays the user's reply, and posted reads back
 * the billing messages sent to the engine after the main looper runs. Message numbers are checked
 * as they stand: 5 ends init, 6 gives a price, 0 to 2 end a purchase and 4 ends a restore.
 */
package com.sellevio.android;

import static com.sellevio.android.SellevioHost.engine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ama.billingmanager.AMABillingManager;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class SellevioAmaBillingTest extends SellevioHost
{
    private SellevioActivity m_activity;

    @Before
    public void store()
    {
        // Two items with prices, with noads already owned and s_paying off until a test turns it
        // on.
        AMABillingManager.s_catalogue = new LinkedHashMap<String, String>();
        AMABillingManager.s_catalogue.put("coins", "0.99");
        AMABillingManager.s_catalogue.put("noads", "2.99");
        AMABillingManager.s_owned.clear();
        AMABillingManager.s_owned.add("noads");
        AMABillingManager.s_paying = false;
        m_activity = start().get();
    }

    // The billing messages posted to the engine, as "argument [arguments]"
    private static List<String> posted()
    {
        // Idling first lets messages posted to the main looper reach the record.
        shadowOf(Looper.getMainLooper()).idle();
        String prefix = "SellevioPostMessage " + SellevioAmaBilling.MSG_AMA_BILLING_ID + " ";
        return engine().stream().filter(c -> c.startsWith(prefix)).map(c -> c.substring(prefix.length())).collect(Collectors.toList());
    }

    // The user answers the store's purchase screen
    private void answer( int result_code )
    {
        ShadowActivity.IntentForResult screen = shadowOf(m_activity).getNextStartedActivityForResult();
        shadowOf(m_activity).receiveResult(screen.intent, result_code, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initPostsOnePricePerItemThenDoneAndRecordsOwnedItems()
    {
        SellevioAmaBilling.Init();
        SellevioHost.Recorder next = new SellevioHost.Recorder(false);
        m_activity.RegisterListener(next);
        m_activity.onActivityResult(AMABillingManager.PURCHASE_REQUEST_CODE, Activity.RESULT_OK, null);

        // Prices come in catalogue order, then the done message. The purchase result still reached
        // the listener registered here, so nothing before it claimed the result.
        assertEquals(Arrays.asList("6 [coins, 0.99]", "6 [noads, 2.99]", "5 []"), posted());
        assertEquals(Arrays.asList("result " + AMABillingManager.PURCHASE_REQUEST_CODE), next.events);
        assertTrue(SellevioAmaBilling.IsItemPurchased("noads"));
        assertFalse(SellevioAmaBilling.IsItemPurchased("coins"));
        // An owned item is also sent to the engine, with its id joined to android_id.
        assertTrue(engine().contains("SellevioSendMessage 118829772 3 [noadsandroid_id]"));
    }

    @Test
    public void aFailedInitStillEndsAndRefusesPurchases()
    {
        // A null catalogue makes init fail; it still posts 5, and a purchase afterwards posts 0.
        AMABillingManager.s_catalogue = null;

        SellevioAmaBilling.Init();
        shadowOf(Looper.getMainLooper()).idle();
        SellevioAmaBilling.Purchase("coins", false);

        assertEquals(Arrays.asList("5 []", "0 []"), posted());
    }

    @Test
    public void aPurchaseEndsAsTheUserAndTheStoreAnswer()
    {
        SellevioAmaBilling.Init();
        shadowOf(Looper.getMainLooper()).idle();
        int before = posted().size();

        SellevioAmaBilling.Purchase("coins", false);
        // With s_paying off, an OK answer posts 0 and a cancel posts 1; with s_paying on, an OK
        // answer posts 2.
        answer(Activity.RESULT_OK);
        SellevioAmaBilling.Purchase("coins", false);
        answer(Activity.RESULT_CANCELED);
        AMABillingManager.s_paying = true;
        // true marks a consumable: it posts 2 but is not kept as owned.
        SellevioAmaBilling.Purchase("coins", true);
        answer(Activity.RESULT_OK);
        assertFalse(SellevioAmaBilling.IsItemPurchased("coins"));
        // An id outside the catalogue can still be bought once payments go through.
        SellevioAmaBilling.Purchase("gold", false);
        answer(Activity.RESULT_OK);

        List<String> posted = posted();
        assertEquals(Arrays.asList("0 []", "1 []", "2 []", "2 []"), posted.subList(before, posted.size()));
        assertFalse(AMABillingManager.s_owned.contains("coins"));
        assertTrue(SellevioAmaBilling.IsItemPurchased("gold"));
    }

    @Test
    public void ownedItemsCompleteWithoutTheStoreAndRestoreEnds()
    {
        AMABillingManager.s_owned.add("coins");
        SellevioAmaBilling.Init();
        shadowOf(Looper.getMainLooper()).idle();
        int before = posted().size();

        // Owned items post 2 at once and start no store screen, and buying an owned consumable
        // uses it up.
        SellevioAmaBilling.Purchase("noads", false);
        SellevioAmaBilling.Purchase("coins", true);
        SellevioAmaBilling.RestorePurchases();

        List<String> posted = posted();
        assertEquals(Arrays.asList("2 []", "2 []", "4 []"), posted.subList(before, posted.size()));
        assertFalse(AMABillingManager.s_owned.contains("coins"));
        assertEquals(null, shadowOf(m_activity).getNextStartedActivityForResult());
    }
}
