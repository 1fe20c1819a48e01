/*
 * Builds the about screen with a material-about builder, showing the device id, team details,
 * links and actions. The setTheme override ignores the requested resource and picks the light or
 * dark style from a stored preference.
 */
package com.velnorel.interpreter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.velnorel.interpreter.R;
import com.velnorel.interpreter.network.JsonFactory;
import com.vansuita.materialabout.builder.AboutBuilder;

public class AboutActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View aboutView = AboutBuilder.with(this)
				.setName("About Interpreter")
				.setSubTitle(String.format(getResources().getString(R.string.device_id), JsonFactory.getDeviceID()))
				.setBrief(getResources().getString(R.string.dev_team_intro))
				.setAppIcon(R.drawable.interpreter_white_md_round_border_clean)
				.setAppName(R.string.app_name)
				.addWebsiteLink("http://interpreter.example")
				.addGitHubLink("example-team")
				.addFiveStarsAction()
				.setVersionNameAsAppSubTitle()
				.addShareAction(R.string.app_name)
				.addIntroduceAction(new Intent(this, InitialOptionActivity.class))
				.addFeedbackAction("feedback@mail.example", "Interpreter Feedback")
				.setWrapScrollView(true).setLinksAnimated(true).setShowAsCard(true)
				.build();

		setContentView(aboutView);
	}

	@Override
	public final void setTheme(int resId) {
		String themePreferenceKey = getString(R.string.theme_preference_key);
		String defaultThemePreferenceValue = getString(R.string.theme_preference_default_value);
		// The preference is stored as a string and parsed here: "0" selects IntpTheme and any
		// other number IntpThemeDark. A value that is not a number throws NumberFormatException.
		// MainActivity.settings must already be set.
		int themeId = Integer.valueOf(MainActivity.settings.getString(
				themePreferenceKey, defaultThemePreferenceValue));

		if (themeId != 0) {
			super.setTheme(R.style.IntpThemeDark);
		} else {
			super.setTheme(R.style.IntpTheme);
		}
	}
}
