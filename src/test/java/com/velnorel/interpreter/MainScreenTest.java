package com.velnorel.interpreter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.velnorel.interpreter.activity.CreateSessionActivity;
import com.velnorel.interpreter.activity.MainActivity;
import com.velnorel.interpreter.entity.InterpreterSession;
import com.velnorel.interpreter.storage.LocalStorage;

import java.sql.Timestamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void createButtonOpensTheFormAndClearingRemovesTheStoredSessions() {
        MainActivity main = TestApp.start();
        main.findViewById(R.id.fab).performClick();
        assertEquals(CreateSessionActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        LocalStorage.getInstance().add(new InterpreterSession(3, "Q7K2M", "dialog", "Lunch", "zh", "en",
                new Timestamp(0), "Ann", 0, false));
        main.onSessionCreated();
        RecyclerView cards = main.findViewById(R.id.recycler_view);
        assertEquals(1, cards.getAdapter().getItemCount());

        shadowOf(main).clickMenuItem(R.id.action_clear_sessions);
        assertNull(LocalStorage.getInstance().queryAll());
        assertEquals(0, cards.getAdapter().getItemCount());
    }
}
