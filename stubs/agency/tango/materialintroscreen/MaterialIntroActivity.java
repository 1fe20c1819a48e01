// Stand-in for the intro screen library, which no registry serves: shows the added slides one at
// a time with a next/finish control. A slide that needs permissions asks for them each time the
// user tries to pass it until they are granted; after the last slide onFinish() runs.
package agency.tango.materialintroscreen;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class MaterialIntroActivity extends Activity {
    private final List<SlideFragment> slides = new ArrayList<>();
    private final List<MessageButtonBehaviour> messageButtons = new ArrayList<>();
    private int current;

    // No exit animation in this stand-in.
    public void enableLastSlideAlphaExitTransition(boolean enable) {
    }

    public void addSlide(SlideFragment slide) {
        addSlide(slide, null);
    }

    public void addSlide(SlideFragment slide, MessageButtonBehaviour messageButton) {
        slides.add(slide);
        messageButtons.add(messageButton);
    }

    // The subclass adds its slides in onCreate.
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        show(0);
    }

    private void show(int index) {
        current = index;
        SlideFragment slide = slides.get(index);
        LinearLayout view = slide.createView(this);
        int buttonsColor = ContextCompat.getColor(this, slide.buttonsColor);
        MessageButtonBehaviour messageButton = messageButtons.get(index);
        if (messageButton != null) {
            Button button = new Button(this);
            button.setText(messageButton.text);
            button.setTextColor(buttonsColor);
            button.setOnClickListener(messageButton.clickListener);
            view.addView(button);
        }
        Button next = new Button(this);
        next.setText(index == slides.size() - 1 ? "Finish" : "Next");
        next.setTextColor(buttonsColor);
        next.setOnClickListener(v -> next());
        view.addView(next);
        setContentView(view);
    }

    private void next() {
        String[] missing = slides.get(current).missingPermissions(this);
        if (missing.length > 0) {
            ActivityCompat.requestPermissions(this, missing, 1);
        } else if (current < slides.size() - 1) {
            show(current + 1);
        } else {
            onFinish();
        }
    }

    public void onFinish() {
    }
}
