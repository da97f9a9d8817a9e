/*
 * Robolectric tests of SellevioBurstly: interstitial slots, offerwall messages, and the balance
 * kept both locally and in the library's currency manager.
 */
package com.sellevio.android;

import static com.sellevio.android.SellevioHost.engine;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.burstly.lib.conveniencelayer.Burstly;

import java.util.Arrays;

import org.junit.Test;

public class SellevioBurstlyTest extends SellevioHost
{
    @Test
    public void closedSlotsAreReusedAndAnOfferwallPostsDoneOrFailThenRechecksTheBalance() throws Exception
    {
        start();
        SellevioBurstly.Init("app", "coins");
        // Slots are numbered from 0, and a closed slot is the first handed out again, so zone-2
        // gets slot 2.
        assertEquals(0, SellevioBurstly.CreateInterstitial("zone-1"));
        assertEquals(1, SellevioBurstly.CreateInterstitial(""));
        assertEquals(2, SellevioBurstly.CreateInterstitial("zone-3"));
        SellevioBurstly.CloseInterstitial(2);
        assertEquals(2, SellevioBurstly.CreateInterstitial("zone-2"));
        int[] created = new int[2];
        // Creating from another thread still takes the next slots, 3 and 4; join makes the
        // thread's results visible here.
        Thread game = new Thread(() -> { created[0] = SellevioBurstly.CreateInterstitial("zone-4"); created[1] = SellevioBurstly.CreateInterstitial("zone-5"); });
        game.start();
        game.join();
        assertEquals(3, created[0]);
        assertEquals(4, created[1]);
        shadowOf(Looper.getMainLooper()).idle();
        m_controller.pause().resume();
        // The ledger gains 40 outside the game, so a later check should see the old balance plus
        // 40.
        int ledger = Burstly.getCurrencyManager().getBalance("coins") + 40;
        Burstly.getCurrencyManager().increaseBalance(40, "coins");

        // Slot 2 has a zone and posts 0; slot 1 was made with an empty zone and posts 1.
        SellevioBurstly.ShowInterstitial(2);
        SellevioBurstly.ShowInterstitial(1);
        String posted = "SellevioPostMessage " + SellevioBurstly.MSG_BURSTLY_ID;
        assertEquals(Arrays.asList(posted + " 0 []", posted + " 1 []"), engine());

        // The recheck finishes in the background, so the balance is polled up to 100 times, 100 ms
        // apart.
        for ( int i = 0; i < 100 && SellevioBurstly.GetBalance() != ledger; ++i )
        {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ledger, SellevioBurstly.GetBalance());
    }

    @Test
    public void addedBalanceCountsAtOnceAndInTheLedgerAndACheckTakesTheLedgers()
    {
        start();
        SellevioBurstly.Init("app", "gems");
        m_controller.pause().resume();

        SellevioBurstly.AddBalance(100);
        SellevioBurstly.AddBalance(-30);
        assertEquals(70, SellevioBurstly.GetBalance());
        assertEquals(70, Burstly.getCurrencyManager().getBalance("gems"));

        Burstly.getCurrencyManager().increaseBalance(5, "gems");
        SellevioBurstly.CheckBalance();
        assertEquals(75, SellevioBurstly.GetBalance());
    }
}
