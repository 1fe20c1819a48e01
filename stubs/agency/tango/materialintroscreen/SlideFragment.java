// Stand-in for the intro screen library, which no registry serves: one slide of the intro, its
// values and the view MaterialIntroActivity shows for it.
package agency.tango.materialintroscreen;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One slide held as a plain object that builds its own vertical view of image, title and
 * description. The library's SlideFragment is a Fragment instead.
 */
public class SlideFragment {
    int backgroundColor;
    int buttonsColor;
    int image;
    String[] neededPermissions = new String[0];
    String title;
    String description;

    LinearLayout createView(Context context) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(ContextCompat.getColor(context, backgroundColor));
        if (image != 0) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(image);
            view.addView(imageView);
        }
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(24);
        view.addView(titleView);
        TextView descriptionView = new TextView(context);
        descriptionView.setText(description);
        view.addView(descriptionView);
        return view;
    }

    String[] missingPermissions(Context context) {
        List<String> missing = new ArrayList<>();
        for (String permission : neededPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }
}
