// Stand-in for the card-pager library (com.ramotion.garlandview), which no registry serves:
// lays a card's inner list out vertically.
package com.ramotion.garlandview.inner;

import android.support.v7.widget.LinearLayoutManager;

public class InnerLayoutManager extends LinearLayoutManager {

    public InnerLayoutManager() {
        // LinearLayoutManager keeps no reference to the context.
        super(null, VERTICAL, false);
    }
}
