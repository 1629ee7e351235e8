/*
 * Stands in for the store's billing service (in-app purchases), which does not run here. It answers
 * "not bought" to every query and purchase; only a test's own call to setBought changes that.
 */
package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

public final class BillingService {

    private static final Set<String> bought = new HashSet<String>();

    private BillingService() {
    }

    /** For tests only: marks the item as bought, or not, in this stand-in. */
    public static void setBought(String sku, boolean value) {
        if (value) bought.add(sku); else bought.remove(sku);
    }

    /** Asks whether the item was bought before. */
    public static boolean isBought(String sku) {
        return bought.contains(sku);
    }

    /** Asks to buy the item; answers whether it is bought afterwards. */
    public static boolean purchase(String sku) {
        return bought.contains(sku);
    }
}
