// Stand-in for the intro screen library, which no registry serves: the label and click listener
// of a button shown on one slide.
package agency.tango.materialintroscreen;

import android.view.View;

public class MessageButtonBehaviour {
    final View.OnClickListener clickListener;
    final String text;

    public MessageButtonBehaviour(View.OnClickListener clickListener, String text) {
        this.clickListener = clickListener;
        this.text = text;
    }
}
