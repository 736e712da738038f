package com.dortevel.master.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * The products in the shopping cart of the signed-in app.
 */
public class CartStore {
    private final List<String> productIds = new ArrayList<String>();

    /**
     * Empties the cart, then runs onCleared if one is given.
     */
    public void clearCart(Runnable onCleared) {
        productIds.clear();
        if (onCleared != null) {
            onCleared.run();
        }
    }
}
