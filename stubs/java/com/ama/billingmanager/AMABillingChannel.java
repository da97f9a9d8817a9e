/*
 * Stand-in for the AMA billing manager, which no registry serves: only the members the project
 * calls. It answers from its own store state and answers unpaid unless a test sets it to pay.
 */
package com.ama.billingmanager;

public enum AMABillingChannel
{
    BILLING_CHANNEL_STORE
}
