/*
 * Stand-in for the AMA billing manager, which no registry serves: only the members the project
 * calls. It answers from its own store state and answers unpaid unless a test sets it to pay.
 */
package com.ama.billingmanager;

import java.util.ArrayList;

public interface AMABillingObserver
{
    void onInitializationFinished(AMAInitializationStatus status);

    void onRetrieveItemsOwned(AMARetrieveItemsStatus status, ArrayList<String> items_owned, AMABillingChannel channel);

    void onRetrieveItemsDetails(AMARetrieveItemsStatus status, ArrayList<AMAItem> items, AMABillingChannel channel);

    void onPurchaseStateChanged(AMAPaymentStatus status, String sku);

    void onConsumedFinished(AMAConsumptionStatus status, String sku, AMABillingChannel channel);
}
