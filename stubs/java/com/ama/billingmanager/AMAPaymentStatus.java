/*
 * Stand-in for the AMA billing manager, which no registry serves: only the members the project
 * calls. It answers from its own store state and answers unpaid unless a test sets it to pay.
 */
package com.ama.billingmanager;

public enum AMAPaymentStatus
{
    PAYMENT_STATUS_SENT, PAYMENT_STATUS_SUCCEEDED, PAYMENT_STATUS_ALREADY_ENTITLED, PAYMENT_STATUS_CANCELED, PAYMENT_STATUS_FAILED
}
