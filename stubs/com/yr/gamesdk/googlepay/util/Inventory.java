package com.yr.gamesdk.googlepay.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for Google Play billing (see IabHelper): the items owned, not yet consumed.
 */
public class Inventory {
    private final List<Purchase> purchases;

    Inventory(List<Purchase> purchases) {
        this.purchases = new ArrayList<Purchase>(purchases);
    }

    public List<Purchase> getAllPurchases() {
        return purchases;
    }

    /**
     * The owned purchase with this token, or null.
     */
    public Purchase getPurchase(String token) {
        // Matches by token; the real Inventory looks a purchase up by sku.
        for (Purchase p : purchases) {
            if (p.getToken().equals(token)) {
                return p;
            }
        }
        return null;
    }
}
