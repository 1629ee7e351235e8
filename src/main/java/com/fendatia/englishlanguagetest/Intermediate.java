/*
 * Shows the Intermediate tab: a list of tests from the intermediate_test XML resource, where
 * choosing an entry swaps the list for that test's activity inside this ActivityGroup. createList
 * parses the resource, sorts the entries, locks those after the tenth and binds the ListView.
 * ListClickListener opens UnlockActivity for locked entries without premium and otherwise calls
 * replaceContentView. The static testIntermediate flag tells whether a test is embedded; onPause
 * saves it, and onResume and onBackPressed read it for the title and the back action.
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

public class Intermediate extends ActivityGroup {
    ArrayList<item_struct> list_Intermediate;
    protected Map<String,String> questions = new HashMap<String, String>();
    protected String currentRes, currentQuestion;
    /**
     * Static, hence shared by all instances; true while a test replaces the list.
     */
    protected static Boolean testIntermediate;
    protected String defTitle;
    protected SharedPreferences state;
    /**
     * Index of the entry last opened, -1 before the first; it survives rebuilds so the mark can be
     * restored.
     */
    int LastChecked=-1;
    /**
     * Row that was first on screen at the last open, restored by setSelection after a rebuild.
     */
    int last_FirstVisiblePosition=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        list_Intermediate = new ArrayList<item_struct>();
        // The "esl_state" file is common to the three level tabs, with the level name in each key.
        state = getSharedPreferences("esl_state", Context.MODE_PRIVATE);
        testIntermediate =false;
        defTitle = "ELT - Intermediate Level";


        createList(R.xml.intermediate_test);

    }





    @Override
    protected void onResume() {
        super.onResume();
        if (testIntermediate == null)
            testIntermediate = state.getBoolean("stateIntermediate", false);

        String title = defTitle;
        // A test in progress shows the stored test title instead of the default.
        if (testIntermediate)
            title = state.getString("titleIntermediate", defTitle);

        ESLTests.activity.setTitle(title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stored with commit, which writes before returning, so the flag is on disk when the pause
        // ends.
        state.edit().putBoolean("stateIntermediate", testIntermediate).commit();
    }

    /**
     * Flag and title are saved first so onResume can show the test's title again.
     */
    public void replaceContentView(Intent newIntent,String item) {
        testIntermediate = true;
        ESLTests.activity.setTitle(item);
        state.edit().putString("titleIntermediate", item).commit();

        // The one id "IntermediateTestActivity" is used for every test, so only one embedded test
        // holds the slot, and its decor view becomes the group content.
        View view = getLocalActivityManager().startActivity("IntermediateTestActivity",
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                .getDecorView();
        setContentView(view);
    }

    @Override
    public void onBackPressed() {
        ESLTests.activity.setTitle(defTitle);

        // If only the list is showing, back ends the entire app process.
        if (!testIntermediate)
            android.os.Process.killProcess(android.os.Process.myPid());

        testIntermediate = false;
        // The layout is reset before createList, which needs the newly inflated ListView.
        setContentView(R.layout.activity_main);
        createList(R.xml.intermediate_test);



    }

    /**
     * Text inside a key element becomes currentRes, and each later string element's text becomes
     * an entry tied to it; for key R, string Q1, string Q2, both entries have xml_source R.
     */
    public void createList(Integer id) {
        list_Intermediate.clear();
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

                // Right after a key match the event is text, not a start tag, so this branch does
                // not fire for that step.
                if ((xpp.getEventType() == XmlPullParser.START_TAG)) {
                    if (xpp.getName().equals("string"))
                    {
                        xpp.next();
                        item_struct s;

                        if (xpp.getEventType() == XmlPullParser.TEXT) {
                            s = new item_struct();


                            currentQuestion = xpp.getText();

                            s.word = xpp.getText();
                            // currentRes persists across calls, so a string ahead of any key takes
                            // the last key seen, or null on the first parse.
                            s.xml_source = currentRes;
                            list_Intermediate.add(s);

                            // Duplicate question texts overwrite the map value yet still add two
                            // list items.
                            questions.put(currentQuestion, currentRes);

                        }
                    }
                }
                xpp.next();
            }

        }

        catch (Throwable t) {
            // Parse errors end in a toast only; entries read before the error are still sorted and
            // bound.
            Toast.makeText(this, "Error load XML: " + t.toString(), Toast.LENGTH_SHORT).show();
        }





        Collections.sort(list_Intermediate, new sort_by_name());
        // only the first ten tests are free
        for (int i = 10; i<list_Intermediate.size();i++) list_Intermediate.get(i).islock=true;



        ListView lv = findViewById(android.R.id.list);
        lv.setAdapter(new Adapter_for_list(this, list_Intermediate));

        lv.setOnItemClickListener(new ListClickListener());

        // New item objects come from each parse, so the check mark is reapplied from LastChecked.
        if (LastChecked>-1) list_Intermediate.get(LastChecked).ischecked=true;
        lv.setSelection(last_FirstVisiblePosition);


    }
    private class ListClickListener implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> parent, final View itemClicked, int position, long id) {
            item_struct str = (item_struct) parent.getAdapter().getItem(position);


            // Without premium a locked entry leads only to UnlockActivity, started with request
            // code 55.
            if (!UnlockActivity.mIsPremium&&str.islock)
            {
                Intent i = new Intent(Intermediate.this,UnlockActivity.class);
                startActivityForResult(i,55);

            }
            else {

                ListView lv = findViewById(android.R.id.list);

                last_FirstVisiblePosition = lv.getFirstVisiblePosition();


                // The first open has LastChecked at -1, so get throws and the catch skips
                // clearing.
                try{
                    list_Intermediate.get(LastChecked).ischecked=false;

                }
                catch (Exception e){}

                LastChecked = position;
                list_Intermediate.get(LastChecked).ischecked=true;

                Intent newIntent = new Intent(Intermediate.this, TestIntermediate.class);

                // TestIntermediate receives the key text; the word only becomes the title.
                newIntent.putExtra("ru.example.esl.intermediatetestname", str.xml_source);

                String title = str.word;
                replaceContentView(newIntent,title);

            }

        }
    }


}
