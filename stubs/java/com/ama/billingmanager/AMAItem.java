/*
 * Stand-in for the AMA billing manager, which no registry serves: only the members the project
 * calls. It answers from its own store state and answers unpaid unless a test sets it to pay.
 */
package com.ama.billingmanager;

public class AMAItem
{
    private final String m_mapped_sku;
    private final String m_price;

    AMAItem(String mapped_sku, String price)
    {
        m_mapped_sku = mapped_sku;
        m_price = price;
    }

    public String getMappedSku() { return m_mapped_sku; }

    public String getPrice() { return m_price; }

    @Override
    public String toString() { return m_mapped_sku + " " + m_price; }
}
