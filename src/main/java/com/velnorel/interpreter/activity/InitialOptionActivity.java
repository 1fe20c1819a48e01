/*
 * Shows a three-slide introduction before the app's main screen: a welcome slide, a slide that
 * asks for the permissions listed in MainActivity.permissionNeeded with a button that explains
 * them in an alert, and a closing slide. When the user finishes the slides, MainActivity is
 * started.
 */
package com.velnorel.interpreter.activity;

import agency.tango.materialintroscreen.MaterialIntroActivity;
import agency.tango.materialintroscreen.MessageButtonBehaviour;
import agency.tango.materialintroscreen.SlideFragmentBuilder;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velnorel.interpreter.R;

public class InitialOptionActivity extends MaterialIntroActivity {

  /**
   * Shorthand for looking up a string resource by id.
   */
  private String str(int resId) {
    return getResources().getString(resId);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Fades the last slide out when the introduction is left.
    enableLastSlideAlphaExitTransition(true);

    addSlide(
            new SlideFragmentBuilder()
                    .backgroundColor(R.color.gray)
                    .buttonsColor(R.color.colorAccent)
                    .image(R.drawable.intro_hello)
                    .title(str(R.string.interpreter))
                    .description(str(R.string.interpreter_intro))
                    .build()
    );

    // The second argument adds an extra button to this slide that opens the permission details
    // alert.
    addSlide(
            new SlideFragmentBuilder()
                    .backgroundColor(R.color.indigo_dark)
                    .buttonsColor(R.color.blue_a700)
                    .image(R.drawable.intro_laptop_phone)
                    .neededPermissions(MainActivity.permissionNeeded)
                    .title(str(R.string.grant_permission))
                    .description(str(R.string.grant_permission_description))
                    .build(),
            new MessageButtonBehaviour(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                showAlert(str(R.string.grant_permission), str(R.string.permission_details));
              }
            }, str(R.string.know_permission))
    );

    addSlide(
            new SlideFragmentBuilder()
                    .backgroundColor(R.color.colorPrimary)
                    .buttonsColor(R.color.colorAccent)
                    .title(str(R.string.lets_start))
                    .description(str(R.string.introduction_help_text))
                    .build()
    );
  }

  /**
   * The neutral button has no listener, so it only closes the dialog.
   */
  public void showAlert(String title, String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(title);
    builder.setMessage(message);

    builder.setNeutralButton(getResources().getString(R.string.confirm), null);

    builder.create();
    builder.show();
  }

  /**
   * Called by the intro library when the slides are done; opens MainActivity.
   */
  @Override
  public void onFinish() {
    startActivity(new Intent(this, MainActivity.class));
  }

}
