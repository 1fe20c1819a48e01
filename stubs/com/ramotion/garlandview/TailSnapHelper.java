// Stand-in for the card-pager library (com.ramotion.garlandview), which no registry serves:
// snaps the pager one card at a time.
package com.ramotion.garlandview;

import android.support.v7.widget.PagerSnapHelper;

public class TailSnapHelper extends PagerSnapHelper {
}
