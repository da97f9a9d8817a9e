/*
 * Stand-in for the AMA billing manager, which no registry serves: only the members the project
 * calls. It answers from its own store state and answers unpaid unless a test sets it to pay.
 */
package com.ama.billingmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The store: a catalogue of mapped skus with their prices, set by tests only (none: the
 * initialisation fails), the owned items, and whether purchases are paid (never, unless a test
 * sets it). A purchase goes through the store's purchase screen, whose result comes back through
 * handleActivityResult; answers reach the observer through the given Handler.
 */
public class AMABillingManager
{
    public static final int PURCHASE_REQUEST_CODE = 0x414d41;
    public static final String ACTION_PURCHASE = "com.ama.billingmanager.PURCHASE";
    public static final String EXTRA_SKU = "sku";

    public static Map<String, String> s_catalogue = null;
    public static final Set<String> s_owned = new LinkedHashSet<String>();
    public static boolean s_paying = false;

    private static AMABillingManager s_instance = null;

    private Handler m_handler;
    private AMABillingObserver m_observer;
    private String m_pending_sku;

    public static AMABillingManager getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new AMABillingManager();
        }
        return s_instance;
    }

    public void init(Context context, Handler handler, AMABillingObserver observer)
    {
        m_handler = handler;
        m_observer = observer;
        final AMAInitializationStatus status = s_catalogue != null ? AMAInitializationStatus.INITIALIZATION_STATUS_SUCCEEDED : AMAInitializationStatus.INITIALIZATION_STATUS_FAILED;
        m_handler.post(new Runnable() { public void run() { m_observer.onInitializationFinished(status); } });
    }

    public void getOwnedItems()
    {
        final ArrayList<String> owned = new ArrayList<String>(s_owned);
        m_handler.post(new Runnable() { public void run() { m_observer.onRetrieveItemsOwned(AMARetrieveItemsStatus.RETRIEVE_STATUS_OWNED_ITEMS_SUCCEEDED, owned, AMABillingChannel.BILLING_CHANNEL_STORE); } });
    }

    public ArrayList<String> getMappedSkusFromConfig()
    {
        return new ArrayList<String>(s_catalogue.keySet());
    }

    public void getItemsDetails(ArrayList<String> skus)
    {
        final ArrayList<AMAItem> items = new ArrayList<AMAItem>();
        AMARetrieveItemsStatus found = AMARetrieveItemsStatus.RETRIEVE_STATUS_ALL_ITEMS_SUCCEEDED;
        for (String sku : skus)
        {
            if (s_catalogue.containsKey(sku))
            {
                items.add(new AMAItem(sku, s_catalogue.get(sku)));
            }
            else
            {
                found = AMARetrieveItemsStatus.RETRIEVE_STATUS_FAILED;
            }
        }
        final AMARetrieveItemsStatus status = found;
        m_handler.post(new Runnable() { public void run() { m_observer.onRetrieveItemsDetails(status, items, AMABillingChannel.BILLING_CHANNEL_STORE); } });
    }

    public void requestPurchase(Activity activity, final String sku)
    {
        if (s_owned.contains(sku))
        {
            m_handler.post(new Runnable() { public void run() { m_observer.onPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_ALREADY_ENTITLED, sku); } });
            return;
        }
        m_pending_sku = sku;
        activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra(EXTRA_SKU, sku), PURCHASE_REQUEST_CODE);
        m_handler.post(new Runnable() { public void run() { m_observer.onPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_SENT, sku); } });
    }

    // Claims the purchase screen's result only
    public boolean handleActivityResult(int request_code, int result_code, Intent data)
    {
        if (request_code != PURCHASE_REQUEST_CODE || m_pending_sku == null)
        {
            return false;
        }
        final String sku = m_pending_sku;
        m_pending_sku = null;
        final AMAPaymentStatus status;
        if (result_code != Activity.RESULT_OK)
        {
            status = AMAPaymentStatus.PAYMENT_STATUS_CANCELED;
        }
        else if (s_paying)
        {
            s_owned.add(sku);
            status = AMAPaymentStatus.PAYMENT_STATUS_SUCCEEDED;
        }
        else
        {
            status = AMAPaymentStatus.PAYMENT_STATUS_FAILED;
        }
        m_handler.post(new Runnable() { public void run() { m_observer.onPurchaseStateChanged(status, sku); } });
        return true;
    }

    public void consume(final String sku)
    {
        final AMAConsumptionStatus status = s_owned.remove(sku) ? AMAConsumptionStatus.CONSUMPTION_STATUS_SUCCEEDED : AMAConsumptionStatus.CONSUMPTION_STATUS_FAILED;
        m_handler.post(new Runnable() { public void run() { m_observer.onConsumedFinished(status, sku, AMABillingChannel.BILLING_CHANNEL_STORE); } });
    }

    // Answers not yet delivered are dropped
    public void dispose()
    {
        if (m_handler != null)
        {
            m_handler.removeCallbacksAndMessages(null);
        }
        m_pending_sku = null;
    }

}
