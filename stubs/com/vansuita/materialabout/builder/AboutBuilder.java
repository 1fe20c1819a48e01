// Stand-in for the about-page library, which no registry serves: builds a vertical about view from
// the values given (name, subtitle, brief, icon, app name, version name) with links and actions
// that each start the intent they name.
package com.vansuita.materialabout.builder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the texts, icon and links in fields, and build lays them out top to bottom as plain
 * text rows, each link a label that starts its intent when clicked. The library's build returns an
 * AboutView that draws links as icons and actions as buttons.
 */
public class AboutBuilder {
    private final Context context;
    private String name;
    private String subTitle;
    private String brief;
    private int appIcon;
    private String appName;
    private String appSubTitle;
    private boolean wrapScrollView;
    private final List<String> labels = new ArrayList<>();
    private final List<Intent> intents = new ArrayList<>();

    private AboutBuilder(Context context) {
        this.context = context;
    }

    public static AboutBuilder with(Context context) {
        return new AboutBuilder(context);
    }

    public AboutBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public AboutBuilder setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public AboutBuilder setBrief(String brief) {
        this.brief = brief;
        return this;
    }

    public AboutBuilder setAppIcon(int drawableRes) {
        appIcon = drawableRes;
        return this;
    }

    public AboutBuilder setAppName(int stringRes) {
        appName = context.getString(stringRes);
        return this;
    }

    public AboutBuilder setVersionNameAsAppSubTitle() {
        try {
            appSubTitle = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appSubTitle = null;
        }
        return this;
    }

    private AboutBuilder addLink(String label, Intent intent) {
        labels.add(label);
        intents.add(intent);
        return this;
    }

    private Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    public AboutBuilder addWebsiteLink(String url) {
        return addLink("Website", view(url));
    }

    public AboutBuilder addGitHubLink(String user) {
        return addLink("GitHub", view("https://github.com/" + user));
    }

    public AboutBuilder addFiveStarsAction() {
        return addLink("Rate five stars", view("market://details?id=" + context.getPackageName()));
    }

    public AboutBuilder addShareAction(int titleRes) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, context.getString(titleRes) + ": market://details?id=" + context.getPackageName());
        return addLink("Share", Intent.createChooser(share, context.getString(titleRes)));
    }

    public AboutBuilder addIntroduceAction(Intent intent) {
        return addLink("Introduce", intent);
    }

    public AboutBuilder addFeedbackAction(String email, String subject) {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        mail.putExtra(Intent.EXTRA_SUBJECT, subject);
        return addLink("Feedback", mail);
    }

    public AboutBuilder setWrapScrollView(boolean wrapScrollView) {
        this.wrapScrollView = wrapScrollView;
        return this;
    }

    // No link animation in this stand-in.
    public AboutBuilder setLinksAnimated(boolean animated) {
        return this;
    }

    // Not drawn as a card in this stand-in.
    public AboutBuilder setShowAsCard(boolean showAsCard) {
        return this;
    }

    private void addText(LinearLayout layout, String text, float size) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(size);
        layout.addView(view);
    }

    public View build() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        addText(layout, name, 24);
        addText(layout, subTitle, 14);
        addText(layout, brief, 14);
        ImageView icon = new ImageView(context);
        icon.setImageResource(appIcon);
        layout.addView(icon);
        addText(layout, appName, 18);
        addText(layout, appSubTitle, 14);
        for (int i = 0; i < labels.size(); i++) {
            Intent intent = intents.get(i);
            TextView link = new TextView(context);
            link.setText(labels.get(i));
            link.setTextSize(16);
            link.setPadding(0, 16, 0, 16);
            link.setOnClickListener(v -> context.startActivity(intent));
            layout.addView(link);
        }
        if (!wrapScrollView) {
            return layout;
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);
        return scrollView;
    }
}
