/*
 * Drives the test screens of all three levels: opening a test from a list or directly by source
 * name, answering it, and reading the score and the review that follows. The helpers read the
 * layout as the test screen builds it. Each row of llMain holds a button or icon first and its
 * text last, and a test is over once its progressBar is gone from the view tree. Questions and
 * answers are matched through maps keyed by question text instead of by position, because the
 * tests accept them in any order.
 */
package com.fendatia.englishlanguagetest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class TakingATestTest extends AppHarness {

    /**
     * Indexed by level, 0 for beginner up to 2 for advanced, in step with LEVELS; open relies on
     * the same index naming the same level in both.
     */
    private static final Class<?>[] SCREENS = {TestBeginner.class, TestIntermediate.class, TestAdvanced.class};
    private static final String[] LEVELS = {"beginner", "intermediate", "advanced"};

    private static Activity open(int level, String source) {
        // The extra's name is built from the level, so level 0 gives
        // ru.example.esl.beginnertestname, and its value names the test's XML, such as beginner0.
        Intent intent = new Intent().putExtra("ru.example.esl." + LEVELS[level] + "testname", source);
        return Robolectric.buildActivity(SCREENS[level].asSubclass(Activity.class), intent).setup().get();
    }

    private static String shown(Activity test, int id) {
        // List.toString gives the texts as [a, b], so one text shows as [text], and both no text
        // at all and a single empty text show as [].
        return texts(test.findViewById(id)).toString();
    }

    /** Taps the button beside the given answer. */
    private static void answer(Activity test, String text) {
        LinearLayout answers = (LinearLayout) test.findViewById(R.id.llMain);
        for (int i = 0; i < answers.getChildCount(); i++) {
            LinearLayout line = (LinearLayout) answers.getChildAt(i);
            // Child 1 is the answer text and child 0 its button; the match is exact, so a
            // difference in spaces or case misses, and the method then throws.
            if (((TextView) line.getChildAt(1)).getText().toString().equals(text)) {
                line.getChildAt(0).performClick();
                return;
            }
        }
        throw new AssertionError("no answer " + text + " in " + texts(answers));
    }

    /** The review rows as "good:text", "bad:text" or the plain text. */
    private static List<String> review(Activity test) {
        LinearLayout rows = (LinearLayout) test.findViewById(R.id.llMain);
        List<String> found = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            LinearLayout line = (LinearLayout) rows.getChildAt(i);
            // The text is always the row's last child, so rows with and without an icon are read
            // the same way.
            String text = ((TextView) line.getChildAt(line.getChildCount() - 1)).getText().toString();
            // Only rows that start with an ImageView get a prefix: the good icon gives good:, and
            // any other icon gives bad:.
            if (line.getChildAt(0) instanceof ImageView) {
                text = (iconOf((ImageView) line.getChildAt(0)) == R.drawable.good ? "good:" : "bad:") + text;
            }
            found.add(text);
        }
        return found;
    }

    private Activity openFirstBeginnerTest(ESLTests tabs) {
        tapRow(level(tabs), 0);
        return level(tabs).getLocalActivityManager().getActivity("BeginnerTestActivity");
    }

    @Test
    public void aFreeTestAsksEachQuestionThenScoresAndReviewsTheAnswers() {
        ESLTests tabs = launch();
        // Row 0 of the sorted beginner list must be this test, whose two questions are set out
        // below.
        assertEquals("Articles: a, an", rowText(list(level(tabs)), 0));
        Activity test = openFirstBeginnerTest(tabs);
        assertTrue(test instanceof TestBeginner);
        assertEquals("Articles: a, an", tabs.getTitle().toString());

        // Each list holds the explanation, then the right answer, then the two wrong ones, keyed
        // by question because the screen may ask them in either order.
        Map<String, List<String>> questions = new HashMap<String, List<String>>();
        questions.put("This is ___ apple.", Arrays.asList("We use \"an\" before a vowel sound.", "an", "a", "the"));
        questions.put("She has ___ dog.", Arrays.asList("We use \"a\" before a consonant sound.", "a", "an", "some"));
        ProgressBar progress = (ProgressBar) test.findViewById(R.id.progressBar);
        List<String> asked = new ArrayList<String>();
        for (int n = 0; n < 2; n++) {
            // Progress reads 0 and then 50 over two questions, so it counts answered questions as
            // a percentage of the total.
            assertEquals(n * 50, progress.getProgress());
            String question = texts(test.findViewById(R.id.question)).get(0);
            List<String> expected = questions.get(question);
            assertNotNull(question, expected);
            assertEquals("[" + expected.get(0) + "]", shown(test, R.id.explain));
            // Answers are compared as sets, so their order on screen is free, but exactly these
            // three must be shown.
            assertEquals(new HashSet<String>(expected.subList(1, 4)),
                    new HashSet<String>(texts(test.findViewById(R.id.llMain))));
            asked.add(question);
            // The first question is answered right, the second wrong.
            answer(test, expected.get(n == 0 ? 1 : 2));
        }

        assertEquals("[Your got 1 correct out of 2]", shown(test, R.id.question));
        assertEquals("[]", shown(test, R.id.explain));
        // Once the last answer is given, the progress bar is removed from the layout, not just
        // hidden, and the other tests use this as the end signal.
        assertNull(test.findViewById(R.id.progressBar));
        List<String> first = questions.get(asked.get(0)), second = questions.get(asked.get(1));
        // The review repeats each question in the order asked and marks its right answer good. A
        // wrong answer appears as bad only where one was chosen, and each block ends with a row
        // holding one space.
        assertEquals(Arrays.asList(asked.get(0), "good:" + first.get(1), " ",
                asked.get(1), "good:" + second.get(1), "bad:" + second.get(2), " "), review(test));
    }

    @Test
    public void backFromATestShowsTheLevelListAgainWithTheTestMarkedAndBackOnTheListEndsTheApp() {
        ESLTests tabs = launch();
        Beginner level = (Beginner) level(tabs);
        int rowCount = list(level).getAdapter().getCount();
        String chosen = rowText(list(level), 2);
        // Row 0 is opened and left first, so the assertions below show that only the test chosen
        // last, row 2, is marked and row 0 shows the empty box again.
        openFirstBeginnerTest(tabs);
        pressBack(tabs);
        tapRow(level, 2);
        assertEquals(chosen, tabs.getTitle().toString());
        SharedPreferences state = tabs.getSharedPreferences("esl_state", Context.MODE_PRIVATE);
        // Pause writes the open-test flag, and resume brings the activity back so that the back
        // keys below reach it.
        controller.pause().resume();
        assertTrue(state.getBoolean("stateBeginner", false));

        pressBack(tabs);

        assertEquals("ELT - Beginner Level", tabs.getTitle().toString());
        assertFalse(state.getBoolean("stateBeginner", true));
        // Back shows the same Beginner instance again, with the same row count and order, instead
        // of a new list activity.
        assertSame(level, level(tabs));
        ListView rows = list(level);
        assertEquals(rowCount, rows.getAdapter().getCount());
        assertEquals(chosen, rowText(rows, 2));
        assertEquals(R.drawable.checkboxchecked, rowIcon(rows, 2));
        assertEquals(R.drawable.checkbox, rowIcon(rows, 0));
        // ShadowProcess records kills instead of ending the JVM, so this shows that back from a
        // test did not end the app.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        pressBack(tabs);
        // A second back, now on the list, kills the process; the record that ShadowProcess keeps
        // is then cleared.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void theParserTiesExplanationsAndAnswersToTheirQuestionAndHidesMarkedText() {
        // Opened directly without the tabs, so the parsed fields countTest and tests can be read
        // from the activity.
        TestBeginner test = (TestBeginner) open(0, "beginner0");

        Map<String, List<String>> questions = new HashMap<String, List<String>>();
        questions.put("I ___ a student.", Arrays.asList("We use \"am\" with I.", "am", "is", "are"));
        questions.put("They ___ from Spain.", Arrays.asList("We use \"are\" with they, we and you.", "are", "is", "am"));
        // This question keeps its [*1] mark in the parsed data; only the screen drops it.
        questions.put("She ___ my sister.[*1]", Arrays.asList("We use \"is\" with he, she and it.", "is", "am", "are"));
        // countTest is cast to int so that the numeric assertEquals compares values, not objects.
        assertEquals(3, (int) test.countTest);
        assertEquals(questions.keySet(), new HashSet<String>(test.tests.question));
        for (String question : questions.keySet()) {
            List<String> expected = questions.get(question);
            // explain and answers are keyed by the full question text, mark included, so a marked
            // question must be looked up with its mark.
            assertEquals(expected.get(0), test.tests.explain.get(question));
            assertEquals(new HashSet<String>(expected.subList(1, 4)), new HashSet<String>(test.tests.answers.get(question)));
        }

        // Every question is shown without its "[*" part and scores when its first answer is chosen.
        for (int n = 0; n < 3; n++) {
            String full = test.tests.question.get(n);
            // Questions appear in the order of tests.question, and replace removes only the
            // literal [*1], the one mark these questions carry.
            assertEquals("[" + full.replace("[*1]", "") + "]", shown(test, R.id.question));
            answer(test, questions.get(full).get(1));
        }
        assertEquals("[Your got 3 correct out of 3]", shown(test, R.id.question));
    }

    @Test
    public void everyListedTestOpensWithExplainedAndAnsweredQuestions() {
        ESLTests tabs = launch();
        UnlockActivity.mIsPremium = true;
        for (int tab = 0; tab < 3; tab++) {
            tabs.getTabHost().setCurrentTab(tab);
            ListView list = list(level(tabs));
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // getItem gives the item_struct behind the row, whose xml_source is the name that
                // open expects.
                String source = ((item_struct) list.getAdapter().getItem(i)).xml_source;
                Activity test = open(tab, source);
                LinearLayout answers = (LinearLayout) test.findViewById(R.id.llMain);
                int count = 0;
                // Each pass taps the first answer row's button, right or wrong, and the loop ends
                // only when the progress bar leaves the layout.
                while (test.findViewById(R.id.progressBar) != null) {
                    assertFalse(source, texts(test.findViewById(R.id.explain)).get(0).isEmpty());
                    assertTrue(source, answers.getChildCount() >= 2);
                    ((LinearLayout) answers.getChildAt(0)).getChildAt(0).performClick();
                    count++;
                }
                // Every test needs at least two questions, so a source that parses to fewer fails
                // with its name as the message.
                assertTrue(source, count >= 2);
            }
        }
    }

    @Test
    public void aTestWhoseXmlCannotBeReadShowsTheLoadErrorAndNoQuestion() {
        for (int level = 0; level < 3; level++) {
            Activity test = open(level, "no_such_test");
            // Only the prefix is checked, so any text after it may vary.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error load XML-document"));
            assertEquals("[]", shown(test, R.id.question));
        }
    }
}
