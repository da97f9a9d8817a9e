/*
 * Links a store billing manager to the renderer, reporting every outcome as a message posted under
 * MSG_AMA_BILLING_ID. Initialization is a chain of callbacks. Init calls bm.init on the UI thread.
 * On success onInitializationFinished asks for owned items. While m_initializing is set,
 * onRetrieveItemsOwned then asks for item details. onRetrieveItemsDetails posts the prices and
 * finally INITIALIZATION_DONE. A purchase either reuses an owned SKU or goes through
 * requestPurchase. Consumables finish in onConsumedFinished, and other items are recorded as user
 * data under an id that the renderer converts.
 */
package com.sellevio.android;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.ama.billingmanager.AMABillingChannel;
import com.ama.billingmanager.AMABillingManager;
import com.ama.billingmanager.AMABillingObserver;
import com.ama.billingmanager.AMAConsumptionStatus;
import com.ama.billingmanager.AMAInitializationStatus;
import com.ama.billingmanager.AMAItem;
import com.ama.billingmanager.AMAPaymentStatus;
import com.ama.billingmanager.AMARetrieveItemsStatus;

import java.util.ArrayList;

/**
 * Registers as an activity listener so it receives activity results and onDestroy.
 */
public class SellevioAmaBilling implements AMABillingObserver, ISellevioActivityListener
{
    // Singleton
    static private SellevioAmaBilling m_instance = null;
    
    // Initialization
    private Handler m_handler;
    /**
     * Becomes true only in onRetrieveItemsDetails. Until then PurchaseInternal posts
     * PURCHASE_ERROR and makes no store call.
     */
    private boolean m_initialized;
    /**
     * True from Init until item details arrive or initialization fails. It tells an owned-items
     * callback during startup apart from one caused by RestorePurchases.
     */
    private boolean m_initializing;
    /**
     * Set just before each consume call, so onConsumedFinished posts success only for consumptions
     * started here.
     */
    private boolean m_consuming;

    // Items owned
    private ArrayList<String> m_items_owned;
    
    // Currently consumable
    private boolean m_purchase_consumable;

    // Messages IDs
    static final int MSG_AMA_BILLING_ID = 118829772;
    
    /**
     * Sub-codes sent as the second argument of each message posted under MSG_AMA_BILLING_ID.
     */
    static final int MSG_AMA_BILLING_PURCHASE_ERROR          = 0x0000;
    static final int MSG_AMA_BILLING_PURCHASE_CANCELED       = 0x0001;
    static final int MSG_AMA_BILLING_PURCHASE_SUCCESS        = 0x0002;
    static final int MSG_AMA_BILLING_CONVERT_ID              = 0x0003;
    static final int MSG_AMA_BILLING_RESTORE_DONE            = 0x0004;
    static final int MSG_AMA_BILLING_INITIALIZATION_DONE     = 0x0005;
    static final int MSG_AMA_BILLING_PRICE                   = 0x0006;
    
    // Initialize the billing
    public static void Init()
    {
        Log.d("Sellevio", "Billing Init");

        // Create the instance
        m_instance = new SellevioAmaBilling();
        // Set on the calling thread before the UI runnable is queued, so onActivityResult ignores
        // results from the moment Init returns.
        m_instance.m_initializing = true;
        
        // Register us to the activity events
        SellevioActivity.s_activity.RegisterListener(m_instance);
        
        // Initialize on the activity's UI-thread
        SellevioActivity.s_activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                m_instance.m_initialized = false;
                m_instance.m_consuming = false;
                // The Handler is built inside the UI runnable, which ties it to the main thread's
                // looper.
                m_instance.m_handler = new Handler();

                AMABillingManager bm = AMABillingManager.getInstance();
                // Passes this instance as the observer, so every later billing callback arrives on
                // it.
                bm.init(SellevioActivity.s_activity, m_instance.m_handler, m_instance);
            }
        });
    }
    
    // Ask for a purchase
    public static void Purchase( final String sku, final boolean consumable )
    {
        SellevioActivity.s_activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // m_instance is read when the runnable runs, so Init must have been called first.
                m_instance.PurchaseInternal(sku, consumable);            
            }
        });
    }
    
    // Purchases
    public static boolean IsItemPurchased( String sku )
    {
        Log.d("Sellevio", "IsItemPurchased " + sku);
        // Unlike Purchase and RestorePurchases, this runs on the caller's thread and answers only
        // from locally recorded user data.
        return m_instance.IsItemPurchasedInternal(sku);
    }
    
    // Restore purchases
    public static void RestorePurchases()
    {
        Log.d("Sellevio", "RestorePurchases");
        SellevioActivity.s_activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                m_instance.RestorePurchasesInternal();
                
            }
        });
    }
    
    // Make a purchase
    private void PurchaseInternal(String sku, boolean consumable)
    {
        // Read later by onPurchaseStateChanged to choose between consuming and recording. A second
        // Purchase call before the first one finishes replaces it.
        m_purchase_consumable = consumable;
        
        if ( !m_initialized )
        {
            SellevioRenderer.SellevioPostMessage(MSG_AMA_BILLING_ID, MSG_AMA_BILLING_PURCHASE_ERROR, null);
        }
        else
        {
            Log.d("Sellevio", "AMA Purchase " + sku);
            AMABillingManager bm = AMABillingManager.getInstance();
            
            // The owned items list is only set when their retrieval succeeded
            int index = ( m_items_owned != null ) ? m_items_owned.indexOf(sku) : -1;
            
            // For example, with owned ["gold"], Purchase("gold", true) removes "gold" and consumes
            // it. A later Purchase("gold", …) then goes through requestPurchase.
            if ( index != -1 )
            {
                Log.d("Sellevio", "AMA Purchase already purchased");
                m_items_owned.remove(index);
                
                if ( consumable )
                {
                    m_consuming = true;
                    bm.consume(sku);
                }
                else
                {
                    RecordPurchase(sku);
                    SellevioRenderer.SellevioPostMessage(MSG_AMA_BILLING_ID, MSG_AMA_BILLING_PURCHASE_SUCCESS, null);
                }
            }
            else
            {
                // The outcome arrives later in onPurchaseStateChanged.
                bm.requestPurchase(SellevioActivity.s_activity, sku);
            }
        }
    }
    
    // Restore the purchases
    private void RestorePurchasesInternal()
    {
        AMABillingManager bm = AMABillingManager.getInstance();
        // The result comes back through onRetrieveItemsOwned, which tells a restore apart from
        // startup by m_initializing.
        bm.getOwnedItems();
    }
    
    // Convert the sku to id
    private String ConvertID( String sku )
    {
        Object[] sku_array = new Object[1];
        // The suffix is appended directly; "gold" becomes "goldandroid_id" before the renderer
        // maps it to the stored id.
        sku_array[0] = sku + "android_id";
        return SellevioRenderer.SellevioSendMessage(MSG_AMA_BILLING_ID, MSG_AMA_BILLING_CONVERT_ID, sku_array);
    }
    
    // Record a purchase locally
    private void RecordPurchase( String sku )
    {
        // Only the key's presence matters, since IsItemPurchasedInternal checks HasUserData and
        // never reads the "1".
        SellevioJavaInterface.SetUserData(ConvertID(sku), "1");
    }
    
    // Return true if the item is already purchased
    private boolean IsItemPurchasedInternal( String sku )
    {
        return SellevioJavaInterface.HasUserData(ConvertID(sku));
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onStop()
    {
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onResume()
    {
    }

    // Close the manager
    @Override
    public void onDestroy()
    {
        Log.d("Sellevio", "Billing Close");
        
        // The manager is disposed once and the singleton is cleared, so the static entry points
        // need Init again afterwards.
        if ( m_instance != null )
        {
            AMABillingManager bm = AMABillingManager.getInstance();
            bm.dispose();
            m_instance = null;
        }
    }

    @Override
    public boolean onActivityResult( int request_code, int result_code, Intent data )
    {
        Log.d("Sellevio", String.format("onActivityResult %d %d", request_code, result_code));
        
        boolean result = false;
        
        // Returns false during initialization, which lets SellevioActivity offer the result to
        // other listeners or to the Activity itself.
        if ( ( m_instance != null ) && ( m_instance.m_initializing == false ) )
        {
            AMABillingManager bm = AMABillingManager.getInstance();
            result = bm.handleActivityResult(request_code, result_code, data);
        }
        
        return result;
    }

    @Override
    public boolean onBackPressed()
    {
        return false;
    }

    @Override
    public void onRetrieveItemsDetails( AMARetrieveItemsStatus status, ArrayList<AMAItem> items, AMABillingChannel channel)
    {
        Log.d("Sellevio", "AMA billing onRetrieveItemsDetails (status:" + status.name() + ")");
        
        // Each item posts one PRICE message with [mapped SKU, price]. On any other status no
        // prices are posted, but initialization still completes below.
        if ( status == AMARetrieveItemsStatus.RETRIEVE_STATUS_ALL_ITEMS_SUCCEEDED )
        {
            for ( int i = 0; i < items.size(); ++i )
            {
                AMAItem item = items.get(i);
                
                Log.d("Sellevio", String.format("AMA billing item %d (%s)", i, item.toString()));
                
                Object[] arguments = new Object[2];
                arguments[0] = item.getMappedSku();
                arguments[1] = item.getPrice();
                
                SellevioRenderer.SellevioPostMessage(MSG_AMA_BILLING_ID, MSG_AMA_BILLING_PRICE, arguments);
            }
        }
        
        m_initializing = false;
        m_initialized = true;
        
        SellevioRenderer.SellevioPostMessage(MSG_AMA_BILLING_ID, MSG_AMA_BILLING_INITIALIZATION_DONE, null);
    }

    // Items which are purchased (retrieved at initialization)
    @Override
    public void onRetrieveItemsOwned( AMARetrieveItemsStatus status, ArrayList<String> items_owned, AMABillingChannel channel )
    {
        Log.d("Sellevio", "AMA billing onRetrieveItemsOwned");

        // On failure m_items_owned keeps its old value, which is null until a retrieval first
        // succeeds.
        if ( status == AMARetrieveItemsStatus.RETRIEVE_STATUS_OWNED_ITEMS_SUCCEEDED )
        {
            m_items_owned = items_owned;
            
            for ( int i = 0; i < items_owned.size(); ++i )
            {
                // Every owned SKU is recorded locally, so IsItemPurchased reports items owned
                // through the store.
                RecordPurchase(items_owned.get(i));
            }
        }
        
        // Outside startup this callback is the answer to a RestorePurchases call.
        if ( !m_initializing )
        {
            // Restore end
            SellevioRenderer.SellevioPostMessage(MSG_AMA_BILLING_ID, MSG_AMA_BILLING_RESTORE_DONE, null);
        }
        else
        {
            // Initialization part 2: retrieve the prices now
            AMABillingManager bm = AMABillingManager.getInstance();
            ArrayList<String> skus = bm.getMappedSkusFromConfig();
            bm.getItemsDetails(skus);
        }
    }

    @Override
    public void onInitializationFinished( AMAInitializationStatus status )
    {
        Log.d("Sellevio", "AMA billing onInitializationFinished");

        if ( status == AMAInitializationStatus.INITIALIZATION_STATUS_SUCCEEDED )
        {
            // Continues the startup chain; m_initializing stays true, so the owned-items callback
            // will go on to fetch prices.
            RestorePurchasesInternal();
        }
        else
        {
            // On failure m_initialized stays false, so later purchases post PURCHASE_ERROR.
            m_initializing = false;
            
            SellevioRenderer.SellevioPostMessage(MSG_AMA_BILLING_ID, MSG_AMA_BILLING_INITIALIZATION_DONE, null);
        }
    }

    @Override
    public void onPurchaseStateChanged( AMAPaymentStatus status, String sku )
    {
        Log.d("Sellevio", "AMA billing onPurchaseStateChanged (status:" + status.name() + ")");
        
        switch ( status )
        {
        case PAYMENT_STATUS_CANCELED:
            SellevioRenderer.SellevioPostMessage(MSG_AMA_BILLING_ID, MSG_AMA_BILLING_PURCHASE_CANCELED, null);
            break;
            
        case PAYMENT_STATUS_SUCCEEDED:
        // An already-entitled SKU is handled like a fresh success, including consumption for
        // consumables.
        case PAYMENT_STATUS_ALREADY_ENTITLED:
            if ( m_purchase_consumable )
            {
                m_consuming = true;
                AMABillingManager bm = AMABillingManager.getInstance();
                bm.consume(sku);
            }
            else
            {
                RecordPurchase(sku);
                SellevioRenderer.SellevioPostMessage(MSG_AMA_BILLING_ID, MSG_AMA_BILLING_PURCHASE_SUCCESS, null);
            }
            break;
            
        // No message is posted here; a later state change is expected to finish the purchase.
        case PAYMENT_STATUS_SENT:
            // Purchase request sent, but not finished
            break;
            
        // Any status not listed above is reported as a purchase error.
        default:
            SellevioRenderer.SellevioPostMessage(MSG_AMA_BILLING_ID, MSG_AMA_BILLING_PURCHASE_ERROR, null);
            break;
        }
    }

    @Override
    public void onConsumedFinished( AMAConsumptionStatus status, String sku, AMABillingChannel channel )
    {
        Log.d("Sellevio", "AMA billing onConsumedFinished");

        // The consumption status is not examined; m_consuming alone decides whether success is
        // posted.
        if ( m_consuming )
        {
            m_consuming = false;
            SellevioRenderer.SellevioPostMessage(MSG_AMA_BILLING_ID, MSG_AMA_BILLING_PURCHASE_SUCCESS, null);
        }
    }
}
