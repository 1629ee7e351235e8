/*
 * Shows the Advanced tab: a list of tests read from the advanced_test XML resource, where picking
 * an entry embeds that test's activity in place of the list inside this ActivityGroup. createList
 * parses, sorts, locks and binds the entries. The click listener either starts UnlockActivity or
 * calls replaceContentView. The static testAdvanced flag records whether a test is showing;
 * onPause saves it, and onResume and onBackPressed read it to choose the host title and what back
 * does.
 */
package com.fendatia.englishlanguagetest;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;


public class Advanced extends ActivityGroup {
    ArrayList<item_struct> list_Advanced;
    protected Map<String,String> questions = new HashMap<String, String>();
    protected String currentRes, currentQuestion;
    /**
     * Static, so every instance of this class shares it; true while an embedded test replaces the
     * list.
     */
    protected static Boolean testAdvanced;
    protected String defTitle;
    protected SharedPreferences state;
    /**
     * Index of the last opened entry, or -1 before any is opened; it outlives list rebuilds so the
     * mark can be put back.
     */
    int LastChecked=-1;
    int last_FirstVisiblePosition=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        list_Advanced = new ArrayList<item_struct>();
        setContentView(R.layout.activity_main);
        // The "esl_state" file is shared with the other level tabs, so each key carries the level
        // name.
        state = getSharedPreferences("esl_state", Context.MODE_PRIVATE);
                defTitle = "ELT - Advanced Level";
        testAdvanced = false;

        createList(R.xml.advanced_test);


    }



    @Override
    protected void onResume() {
        super.onResume();
        if (testAdvanced == null)
            testAdvanced = state.getBoolean("stateAdvanced", false);

        // A test in progress shows its saved title; otherwise the level's default title is used.
        String title = defTitle;
        if (testAdvanced)
            title = state.getString("titleAdvanced", defTitle);

        ESLTests.activity.setTitle(title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        state.edit().putBoolean("stateAdvanced", testAdvanced).commit();
    }



    /**
     * The flag and title are stored before embedding so that onResume can later restore this
     * title.
     */
    public void replaceContentView(Intent newIntent,String item) {
        testAdvanced = true;
        ESLTests.activity.setTitle(item);
        state.edit().putString("titleAdvanced", item).commit();

        // Activities are kept by the id "AdvancedTestActivity", so every chosen test uses the same
        // single slot, and its decor view becomes this group's content.
        View view = getLocalActivityManager().startActivity("AdvancedTestActivity",
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                .getDecorView();
        setContentView(view);
    }

    @Override
    public void onBackPressed() {
        ESLTests.activity.setTitle(defTitle);

        // When the list is already showing, back ends the whole app process.
        if (!testAdvanced)
            android.os.Process.killProcess(android.os.Process.myPid());

        testAdvanced = false;
        // The layout must be set before createList, which looks up the new ListView.
        setContentView(R.layout.activity_main);

        createList(R.xml.advanced_test);


    }

    /**
     * A key element's text sets currentRes, and each later string element's text becomes an entry
     * pointing to that key; key K1, string B, string A gives entries B and A, both with source K1.
     */
    public void createList(Integer id) {
        list_Advanced.clear();
        try  {
            XmlPullParser xpp = getResources().getXml(id);
            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {

                if (xpp.getEventType() == XmlPullParser.START_TAG ) {
                    if (xpp.getName().equals("key") ) {
                        xpp.next();
                        if (xpp.getEventType() == XmlPullParser.TEXT) {
                            currentRes=xpp.getText();
                        }
                    }
                }

                // After a key match the parser sits on its text event, so this check fails for
                // that step.
                if ((xpp.getEventType() == XmlPullParser.START_TAG)) {
                    if (xpp.getName().equals("string"))
                    {
                        xpp.next();
                        item_struct s;

                        if (xpp.getEventType() == XmlPullParser.TEXT) {
                            s = new item_struct();


                            currentQuestion = xpp.getText();

                            s.word = xpp.getText();
                            // currentRes keeps its value between calls, so a string before any key
                            // gets the previous key, or null on the first parse.
                            s.xml_source = currentRes;
                            list_Advanced.add(s);

                            questions.put(currentQuestion, currentRes);

                        }
                    }
                }
                xpp.next();
            }

        }

        catch (Throwable t) {
            // On failure only a toast appears; the items read so far are still sorted and shown.
            Toast.makeText(this, "Error load XML: " + t.toString(), Toast.LENGTH_SHORT).show();
        }




        Collections.sort(list_Advanced, new sort_by_name());

        // only the first ten tests are free
        for (int i = 10; i<list_Advanced.size();i++)
        {
            // With 25 tests, entries 10 to 24 (fifteen in all) get locked; with ten or fewer, none
            // are.
            list_Advanced.get(i).islock=true;
        }

        ListView lv = findViewById(android.R.id.list);
        lv.setAdapter(new Adapter_for_list(this, list_Advanced));

        lv.setOnItemClickListener(new ListClickListener());

        // Items are new objects after each parse, so the check mark is restored from LastChecked.
        if (LastChecked>-1) list_Advanced.get(LastChecked).ischecked=true;
        lv.setSelection(last_FirstVisiblePosition);

    }
    private class ListClickListener implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> parent, final View itemClicked, int position, long id) {
            item_struct str = (item_struct) parent.getAdapter().getItem(position);

            // Without premium a locked entry opens only UnlockActivity, with request code 55.
            if (!UnlockActivity.mIsPremium&&str.islock)
            {
                Intent i = new Intent(Advanced.this,UnlockActivity.class);
                startActivityForResult(i,55);

            }
            else {

                ListView lv = findViewById(android.R.id.list);

                last_FirstVisiblePosition = lv.getFirstVisiblePosition();


                // On the first open LastChecked is -1, so get throws and the catch skips the
                // unmark.
                try{  list_Advanced.get(LastChecked).ischecked=false;}
                catch (Exception e){}

                LastChecked = position;
                list_Advanced.get(LastChecked).ischecked=true;

                Intent newIntent = new Intent(Advanced.this, TestAdvanced.class);

                // The test gets the key text, not the title.
                newIntent.putExtra("ru.example.esl.advancedtestname", str.xml_source);

                String title = str.word;
                replaceContentView(newIntent,title);

            }

        }
    }


}
