// Stand-in for the card-pager library (com.ramotion.garlandview), which no registry serves:
// covers a card's header with its alpha view the further the card is from the centre.
package com.ramotion.garlandview.header;

import com.ramotion.garlandview.TailLayoutManager;

public class HeaderTransformer implements TailLayoutManager.PageTransformer {

    @Override
    public void transformPage(HeaderItem item, float position) {
        item.getHeaderAlphaView().setAlpha(Math.min(1f, Math.abs(position)));
    }
}
