/*
 * Shows the Beginner tab: a list of tests taken from the beginner_test XML resource, where tapping
 * an entry replaces the list with that test's activity inside this ActivityGroup. createList
 * builds and binds the list. ListClickListener sends locked entries to UnlockActivity and others
 * to replaceContentView. The static testBeginner flag marks a test in progress; onPause persists
 * it, and onResume and onBackPressed use it to pick the host title and the back action.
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

public class Beginner extends ActivityGroup {
    ArrayList<item_struct> list_beginer;
    protected Map<String,String> questions = new HashMap<String, String>();
    protected String currentRes, currentQuestion;
    protected String defTitle;
    /**
     * Static and so shared across instances; true while a test is embedded instead of the list.
     */
    protected static Boolean testBeginner;
    protected SharedPreferences state;
    /**
     * Position of the entry last opened, -1 until one is; kept across rebuilds to restore the
     * check mark.
     */
    int LastChecked=-1;
    /**
     * First visible row when an entry was opened, used to scroll back after a rebuild.
     */
    int last_FirstVisiblePosition=0;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        list_beginer = new ArrayList<item_struct>();
        testBeginner = false;
        setContentView(R.layout.activity_main);
        // The same "esl_state" file serves all three level tabs; keys are suffixed with the level
        // name.
        state = getSharedPreferences("esl_state", Context.MODE_PRIVATE);
                defTitle = "ELT - Beginner Level";

        createList(R.xml.beginner_test);

    }

    /**
     * Sets the flag and saves the title before embedding so a later onResume shows this title
     * again.
     */
    public void replaceContentView(Intent newIntent,String item) {
        testBeginner = true;
        ESLTests.activity.setTitle(item);
        state.edit().putString("titleBeginner", item).commit();
        // Every test is started under the single id "BeginnerTestActivity", so one embedded test
        // occupies the slot, and its window's decor view becomes the content.
        View view = getLocalActivityManager().startActivity("BeginnerTestActivity",
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                .getDecorView();
        setContentView(view);


    }




    @Override
    protected void onResume() {

        super.onResume();
        if (testBeginner == null)
            testBeginner = state.getBoolean("stateBeginner", false);
        String title = defTitle;
        // While a test is open the title saved in replaceContentView is shown; otherwise the
        // default.
        if (testBeginner)
            title = state.getString("titleBeginner", defTitle);

        ESLTests.activity.setTitle(title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // commit writes synchronously, so the flag is stored before the pause finishes.
        state.edit().putBoolean("stateBeginner", testBeginner).commit();
    }



    @Override
    public void onBackPressed() {
        ESLTests.activity.setTitle(defTitle);

        // Back on the plain list ends the app process rather than only this tab.
        if (!testBeginner)
            android.os.Process.killProcess(android.os.Process.myPid());

        testBeginner = false;
        // Restoring the list layout first lets createList find the fresh ListView.
        setContentView(R.layout.activity_main);
        createList(R.xml.beginner_test);



    }

    /**
     * Each key element's text becomes currentRes; every following string element's text becomes an
     * entry whose xml_source is that key, so key K, string X, string Y yields X and Y, both
     * pointing to K.
     */
    public void createList(Integer id) {
        // Cleared first because each back press refills the same list.
        list_beginer.clear();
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

                // If the key branch just advanced to a text event, this test is false for that
                // step.
                if ((xpp.getEventType() == XmlPullParser.START_TAG)) {
                    if (xpp.getName().equals("string"))
                    {
                        xpp.next();
                        item_struct s;

                        if (xpp.getEventType() == XmlPullParser.TEXT) {
                            s = new item_struct();


                            currentQuestion = xpp.getText();

                            s.word = xpp.getText();
                            s.xml_source = currentRes;
                            list_beginer.add(s);

                            // A repeated question text replaces its map value but still adds a
                            // second list entry.
                            questions.put(currentQuestion, currentRes);

                        }
                    }
                }
                xpp.next();
            }

        }

        catch (Throwable t) {
            // A parse error only raises a short toast; entries already read are kept and still
            // shown.
            Toast.makeText(this, "Error load XML: " + t.toString(), Toast.LENGTH_SHORT).show();
        }


        Collections.sort(list_beginer, new sort_by_name());


        // only the first ten tests are free
        for (int i = 10; i<list_beginer.size();i++) list_beginer.get(i).islock=true;





        ListView lv = findViewById(android.R.id.list);
        lv.setAdapter(new Adapter_for_list(this, list_beginer));

        lv.setOnItemClickListener(new ListClickListener());

        // Parsing makes new item objects, so the mark is set again from LastChecked.
        if (LastChecked>-1) list_beginer.get(LastChecked).ischecked=true;
        lv.setSelection(last_FirstVisiblePosition);




    }
    private class ListClickListener implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> parent, final View itemClicked, int position, long id) {
            item_struct str = (item_struct) parent.getAdapter().getItem(position);

            // Locked entries need premium; otherwise UnlockActivity starts with request code 55
            // and no test opens.
            if (!UnlockActivity.mIsPremium&&str.islock)
            {
                Intent i = new Intent(Beginner.this,UnlockActivity.class);
                startActivityForResult(i,55);

            }
            else {

                ListView lv = findViewById(android.R.id.list);

                last_FirstVisiblePosition = lv.getFirstVisiblePosition();


                // With LastChecked still -1 on the first open, get throws and the empty catch
                // skips clearing.
                try{  list_beginer.get(LastChecked).ischecked=false;}
                catch (Exception e){}

                LastChecked = position;
                list_beginer.get(LastChecked).ischecked=true;

                Intent newIntent = new Intent(Beginner.this, TestBeginner.class);

                // The extra carries the entry's key text; the displayed word is used only as the
                // title.
                newIntent.putExtra("ru.example.esl.beginnertestname", str.xml_source);

                String title = str.word;
                replaceContentView(newIntent,title);

            }

        }
    }


}
