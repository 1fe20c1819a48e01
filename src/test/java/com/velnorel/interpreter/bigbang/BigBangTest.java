package com.velnorel.interpreter.bigbang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.interpreter.R;
import com.velnorel.interpreter.activity.MainActivity;
import com.velnorel.interpreter.network.NlpService;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BigBangTest {

    private static BigBangActivity start(String recognized, String translated) throws Exception {
        return Robolectric.buildActivity(BigBangActivity.class, intent(recognized, translated)).setup().get();
    }

    /** The intent SpeechSessionViewActivity.bigBang builds. */
    private static Intent intent(String recognized, String translated) throws Exception {
        // Both texts are URL-encoded into the query, so the Chinese characters and the spaces
        // survive Uri parsing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigBangActivity.class);
        intent.setData(Uri.parse("bigBang://?recognized_text=" + URLEncoder.encode(recognized, "utf-8")
                + "&translated_text=" + URLEncoder.encode(translated, "utf-8") + "&from_lang=zh&to_lang=en"));
        return intent;
    }

    /** The segmenter works on a worker thread and loads its dictionaries on first use. */
    private static void awaitEntities(BigBangLayout special) throws Exception {
        // Up to a minute is allowed because the first segmentation also loads the dictionaries;
        // the loop stops as soon as the entity panel shows any word.
        long end = System.currentTimeMillis() + 60000;
        while (words(special).isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A further pause and idle let work still posted after the first word reach the panel
        // before it is read.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> words(BigBangLayout layout) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Children that are not TextViews are skipped, so the list holds only the shown words
            // and labels.
            if (layout.getChildAt(i) instanceof TextView) {
                words.add(((TextView) layout.getChildAt(i)).getText().toString());
            }
        }
        return words;
    }

    private static void choose(BigBangLayout layout, String... chosen) {
        for (String word : chosen) {
            // The index among TextView children is used as a child index, so this relies on the
            // words coming before any other child of the layout.
            layout.getChildAt(words(layout).indexOf(word)).performClick();
        }
    }

    /** The search, share or copy controls shown. */
    private static ArrayList<View> controls(BigBangLayout layout, int textId) {
        ArrayList<View> found = new ArrayList<>();
        layout.findViewsWithText(found, layout.getContext().getString(textId), View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    private static String clip(Context context) {
        ClipData clip = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // Only the first item of the primary clip is read, and a missing clip makes this throw.
        return clip.getItemAt(0).getText().toString();
    }

    @Test
    public void bigBangShowsWordsAndEntitiesAndActsOnChosenWords() throws Exception {
        // As the app starts, the main screen comes first.
        Robolectric.buildActivity(MainActivity.class).setup();
        BigBangActivity activity = start("明天张伟去北京开会。", "Zhang Wei goes to Beijing for a meeting tomorrow.");
        BigBangLayout recognized = activity.findViewById(R.id.bigbang_recognized);
        BigBangLayout translated = activity.findViewById(R.id.bigbang_translated);
        BigBangLayout special = activity.findViewById(R.id.bigbang_special);
        awaitEntities(special);

        // The recognised text is split into Chinese words with the final full stop as a word of
        // its own, while the translation is split at spaces and punctuation.
        assertEquals(Arrays.asList("明天", "张伟", "去", "北京", "开会", "。"), words(recognized));
        assertEquals(Arrays.asList("Zhang", "Wei", "goes", "to", "Beijing", "for", "a", "meeting", "tomorrow", "."),
                words(translated));
        // The entity panel pairs each label with its word in the fixed order organisation, person,
        // location, time, and the no_word string takes the place of the word where none of that
        // kind was found.
        assertEquals(Arrays.asList(activity.getString(R.string.organization_word), activity.getString(R.string.no_word),
                activity.getString(R.string.person_word), "张伟",
                activity.getString(R.string.location_word), "北京",
                activity.getString(R.string.time_word), "明天"), words(special));

        // The search control appears only once some word in that panel is chosen.
        assertTrue(controls(recognized, R.string.bigbang_search).isEmpty());
        choose(recognized, "北京", "张伟");
        controls(recognized, R.string.bigbang_search).get(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The chosen words are joined in sentence order with no space: 北京 was clicked before 张伟,
        // yet the query reads 张伟北京.
        assertEquals("https://www.baidu.com/s?wd=" + URLEncoder.encode("张伟北京", "utf-8"), started.getDataString());

        controls(recognized, R.string.bigbang_copy).get(0).performClick();
        assertEquals("张伟北京", clip(activity));

        // Latin words keep a space between them.
        choose(translated, "Zhang", "Wei", "tomorrow");
        controls(translated, R.string.bigbang_share).get(0).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent shared = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("text/plain", shared.getType());
        assertEquals("Zhang Wei tomorrow", shared.getStringExtra(Intent.EXTRA_TEXT));

        // Leaving copies the words chosen in the recognised text.
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("other", "other"));
        // The clipboard is overwritten first, so the check after pressing back proves that leaving
        // copies the chosen recognised words again.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("张伟北京", clip(activity));
    }

    @Test
    public void aNewTextReplacesTheWordsAndEntitiesOfTheOldOne() throws Exception {
        ActivityController<BigBangActivity> screen = Robolectric.buildActivity(BigBangActivity.class,
                intent("张伟去北京。", "Zhang Wei goes to Beijing.")).setup();
        BigBangLayout special = screen.get().findViewById(R.id.bigbang_special);
        awaitEntities(special);
        // newIntent reuses the same activity and panels, and the check below expects the earlier
        // names to be replaced, not appended.
        screen.newIntent(intent("明天开会。", "Meeting tomorrow."));
        awaitEntities(special);

        BigBangActivity activity = screen.get();
        assertEquals(Arrays.asList("明天", "开会", "。"), words(activity.findViewById(R.id.bigbang_recognized)));
        assertEquals(Arrays.asList(activity.getString(R.string.organization_word), activity.getString(R.string.no_word),
                activity.getString(R.string.person_word), activity.getString(R.string.no_word),
                activity.getString(R.string.location_word), activity.getString(R.string.no_word),
                activity.getString(R.string.time_word), "明天"), words(special));
    }

    @Test
    public void noRecognisedTextClosesTheScreen() throws Exception {
        // An empty recognised text is expected to make the activity finish during setup.
        assertTrue(start("", "Hello").isFinishing());
    }

    @Test
    public void lexerLabelsOrganisationsAndLeavesOtherWordsUnlabelled() throws Exception {
        // lexer is called directly, with no activity, and returns JSON whose items carry the word
        // under item and its entity label under ne.
        JSONArray items = NlpService.lexer("王小明在北京大学读书").getJSONArray("items");
        StringBuilder labelled = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            labelled.append(items.getJSONObject(i).getString("item")).append('/')
                    .append(items.getJSONObject(i).getString("ne")).append(' ');
        }
        // Words without an entity keep an empty ne, which shows as nothing after the slash.
        assertEquals("王小明/PER 在/ 北京大学/ORG 读书/ ", labelled.toString());
    }
}
