/*
 * Runs one multiple-choice quiz inside an activity group. onCreate finds an XML resource by the
 * name passed in the intent, parseTest fills a test holder with questions, explanations and answer
 * lists, and startTest steps through the shuffled questions one at a time. createTest draws the
 * explanation, the question and one button per answer. Each button's click records the correct and
 * chosen answers, clears the three content layouts and calls startTest again. After the last
 * question, resultTest shows the score and a review of every question, with the shared fields
 * carrying state between these calls.
 */
package com.fendatia.englishlanguagetest;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class TestBeginner extends ActivityGroup {

	/**
	 * Position of the correct answer within the shuffled answer list of the question on screen,
	 * compared as a string against each button's tag.
	 */
	protected Integer trueAnsverNumber;
	protected LinearLayout explainLayout;
	protected LinearLayout questionLayout;
	protected LinearLayout ansverLayout;
	protected LinearLayout mainLayout;
	/**
	 * Text of the correct answer for the question on screen, stored with the chosen answer when a
	 * button is clicked.
	 */
	protected String trueAnsver;
	/**
	 * Number of correct clicks, reset in onCreate and shown as the score.
	 */
	protected Integer trueAnsverCount;
	protected ProgressBar progressBar;
	protected SharedPreferences state;
	/**
	 * Number of questions; it stays null if parsing throws, which keeps onCreate from starting the
	 * quiz.
	 */
	protected Integer countTest;
	/**
	 * Index of the question on screen; startTest increments it before use, so starting at -1 makes
	 * its first call show question 0.
	 */
	protected Integer currentTest = -1;
	protected int wrapContent = LinearLayout.LayoutParams.WRAP_CONTENT;
	protected int fillParent = LinearLayout.LayoutParams.FILL_PARENT;
	protected test tests;

	/**
	 * Data for one quiz, keyed by full question text, so questions with identical text share one
	 * explanation, answer list and review entry; answersList maps a question to a pair of correct
	 * answer then chosen answer.
	 */
	public class test {
		List<String> question = new ArrayList<String>();
		Map<String, String> explain = new HashMap<String, String>();
		Map<String, List<String>> answers = new HashMap<String, List<String>>();
		Map<String, List<String>> answersList = new HashMap<String, List<String>>();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		Intent intent = getIntent();
		String testName = intent.getStringExtra("ru.example.esl.beginnertestname");
		
		explainLayout = findViewById(R.id.explain);
		questionLayout = findViewById(R.id.question);
		ansverLayout = findViewById(R.id.llMain);
		mainLayout = findViewById(R.id.llBack);
		progressBar = findViewById(R.id.progressBar);

		state = getSharedPreferences("esl_state",MODE_PRIVATE); 
		
		// Resolves the intent's name to an XML resource id; a name with no match gives 0, and the
		// load in parseTest then ends in its error toast.
		int xmlId = getResources().getIdentifier(testName, "xml", getPackageName());	
		
		parseTest(xmlId);
		trueAnsverCount = 0;
		// countTest is only set once parsing finishes without throwing, so a failed load leaves
		// the screen empty.
		if (countTest != null) startTest();
	}

	@Override
	public void onBackPressed(){
		// Pressing back clears the beginner flag and hands back to the Beginner group that holds
		// this test, which shows its list again in place of the test.
		state.edit().putBoolean("stateBeginner", false).commit();
		getParent().onBackPressed();
	}
	/**
	 * Walks the pull parser over key/value entries: a key whose text is neither "explain" nor
	 * "answers" becomes the current question, the value after an "explain" key becomes that
	 * question's explanation, and the text items of the next "array" become its answers, so each
	 * question key must come before its own entries.
	 */
	public void parseTest(Integer xmlId){
		try{
		    XmlPullParser xpp = getResources().getXml(xmlId);
		    String question = new String();
			List<String> answer = new ArrayList<String>();
			
		    tests = new test();
		    
		    while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {   
		    	if(xpp.getEventType() == XmlPullParser.START_TAG){
		    		if(xpp.getName().equals("key")){
		    			xpp.next();
		    			if(xpp.getEventType() == XmlPullParser.TEXT){
		    				if(xpp.getText().equals("explain")){
		    					// Steps forward to the start tag of the value element; the event
		    					// after it is the explanation text.
		    					while(xpp.getEventType() != XmlPullParser.START_TAG){
					    			xpp.next();
					    			if(xpp.getEventType() == XmlPullParser.START_TAG){
					    				if(!xpp.getName().equals("string"))xpp.next();
					    			}
		    					}
				    			xpp.next();
				    			tests.explain.put(question, xpp.getText());
		    				} else {
		    					// The "answers" key itself is not recorded as a question; its
		    					// array is picked up by the array branch on a later pass.
		    					if(xpp.getText().equals("answers")){
		    						xpp.next();
		    						continue;
		    					} else {
			    					question = xpp.getText();
			    					tests.question.add(xpp.getText());
		    					}
		    				}
		    			}
		    		}	    		
		    	}
				if(xpp.getEventType() == XmlPullParser.START_TAG){
					if(xpp.getName().equals("array")){
						answer = new ArrayList<String>();
						// Collects every text event until the array's own closing tag; closing
						// tags of the inner items are stepped over, so an array of three items
						// yields a three-element list in file order.
						while(xpp.getEventType() != XmlPullParser.END_TAG){
							if(xpp.getEventType() == XmlPullParser.TEXT){
								answer.add(xpp.getText());
							}
							xpp.next();
							if(xpp.getEventType() == XmlPullParser.END_TAG){
								if(!xpp.getName().equals("array"))xpp.next();
							}
						}
						tests.answers.put(question, answer);
					}
				}
				xpp.next();
		    }
		    // Only question order is shuffled here; each answer list is shuffled when its question
		    // is shown.
		    Collections.shuffle(tests.question);
		    countTest = tests.question.size();
		}catch(Throwable t){
			Toast.makeText(this, "Error load XML-document: " + t.toString(),	Toast.LENGTH_SHORT).show();
		}
	}
	
	@SuppressLint("ResourceAsColor")
	public void createTest(Integer count){

		//explain//
		TextView currentExplain = new TextView(this);
		currentExplain.setText(tests.explain.get(tests.question.get(count)));
		currentExplain.setTextSize(getResources().getDimension(R.dimen.textsize));
		currentExplain.setGravity(Gravity.LEFT);
		currentExplain.setTextColor(getResources().getColor(R.color.explain_color));
		Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/BRADHITC.TTF");
		currentExplain.setTypeface(mTypeface, Typeface.BOLD);
		explainLayout.addView(currentExplain);

		//question//
		TextView currentQuestion = new TextView(this);
		String current = tests.question.get(count);
		// Text from "[*" onward stays in the key but is hidden, so "I ___ a cat [*2]" displays as
		// "I ___ a cat ".
		int cutIndex = current.indexOf("[*");
		if(cutIndex != -1){
			current = current.substring(0, cutIndex);
		}
		currentQuestion.setText(current);
		currentQuestion.setTextSize(getResources().getDimension(R.dimen.textsize) + 5);
		currentQuestion.setGravity(Gravity.CENTER_HORIZONTAL);
		currentQuestion.setTextColor(getResources().getColor(R.color.question_color));
		mTypeface = Typeface.createFromAsset(getAssets(), "fonts/BRADHITC.TTF");
		currentQuestion.setTypeface(mTypeface, Typeface.BOLD);
		questionLayout.addView(currentQuestion);
		// Read from index 0 before the shuffle below, so the first answer listed in the XML is the
		// one treated as correct.
		trueAnsver = tests.answers.get(tests.question.get(count)).get(0);

		//ansvers//
		Collections.shuffle(tests.answers.get(tests.question.get(count)));
		LinearLayout.LayoutParams lineParameters = new LinearLayout.LayoutParams(fillParent,wrapContent,0);
		LinearLayout.LayoutParams textParameters = new LinearLayout.LayoutParams(fillParent, wrapContent, 16);
		Integer currentNumber = 0;
		lineParameters.gravity = Gravity.CENTER_VERTICAL;
		for(String ansver : tests.answers.get(tests.question.get(count))){
			LinearLayout line = new LinearLayout(this);
			lineParameters.topMargin = pxFromDp(getResources().getDimension(R.dimen.button_top_margin));
			ansverLayout.addView(line,lineParameters);

			// Reference comparison matches the very object taken from index 0 above, wherever the
			// shuffle moved it.
			if (ansver == trueAnsver) {
				trueAnsverNumber = currentNumber;
			}

			TextView currentAnsver = new TextView(this);
			currentAnsver.setText(ansver);
			currentAnsver.setTextSize(getResources().getDimension(R.dimen.textsize));
			currentAnsver.setGravity(Gravity.CENTER_VERTICAL);
			// Shifts the label down by half a button height minus the text size so it sits near
			// the middle of the button beside it.
			textParameters.topMargin = 
				pxFromDp(getResources().getDimension(R.dimen.button_height) / 2) - 
				pxFromDp(getResources().getDimension(R.dimen.textsize));
			currentAnsver.setTextColor(
				getResources().getColor(R.color.question_color));
			createButton(ansver,currentNumber.toString(),line);
			line.addView(currentAnsver, textParameters);
			currentNumber++;
		}
	}

	/**
	 * Tags the button with its answer index as a string; the click handler turns that index back
	 * into the chosen answer.
	 */
	public void createButton(String current,String number, LinearLayout layout){
		LinearLayout.LayoutParams buttonParameters = new LinearLayout.LayoutParams(fillParent, fillParent);
		buttonParameters.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		buttonParameters.width = pxFromDp(getResources().getDimension(R.dimen.button_width));
		buttonParameters.height = pxFromDp(getResources().getDimension(R.dimen.button_height));
		buttonParameters.leftMargin = pxFromDp(getResources().getDimension(R.dimen.button_left_margin));
		Button btnNew = new Button(this);
		btnNew.setTag(number);
		btnNew.setBackgroundResource(R.drawable.button_background);
		OnClickListener oclBtn = new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> item = new ArrayList<String>();
				// Compared as strings: a tag of "2" matches when trueAnsverNumber is 2.
				if(v.getTag().equals(trueAnsverNumber.toString()))trueAnsverCount++;

				Integer numberAnsver = Integer.parseInt(v.getTag().toString());
				// The tag indexes the same shuffled list createTest drew from, so it finds the
				// answer shown beside this button.
				String userAnsver = tests.answers.get(tests.question.get(currentTest)).get(numberAnsver);
				item.add(trueAnsver);
				item.add(userAnsver);
				tests.answersList.put(tests.question.get(currentTest), item);
				explainLayout.removeAllViews();
				questionLayout.removeAllViews();
				ansverLayout.removeAllViews();
				startTest();
			}
		};
		btnNew.setOnClickListener(oclBtn);
		layout.addView(btnNew, buttonParameters);
	}

	/**
	 * Reached only when currentTest equals countTest, so every question already has an answersList
	 * entry.
	 */
	public void resultTest(){	
		mainLayout.removeView(progressBar);
		
		TextView currentExplain = new TextView(this);
		LinearLayout.LayoutParams textParameters = new LinearLayout.LayoutParams(wrapContent,fillParent);
		currentExplain.setText("Your got " + trueAnsverCount + " correct out of " + countTest);
		currentExplain.setTextSize(getResources().getDimension(R.dimen.textsize));
		currentExplain.setTextColor(getResources().getColor(R.color.explain_color));
		currentExplain.setGravity(Gravity.CENTER_HORIZONTAL);
		textParameters.bottomMargin = pxFromDp(15);
		questionLayout.addView(currentExplain,textParameters);
	
		LinearLayout.LayoutParams lineParameters = new LinearLayout.LayoutParams(fillParent,wrapContent,0);
		LinearLayout.LayoutParams labelParameters = new LinearLayout.LayoutParams(fillParent, wrapContent, 3);
		// In play order, each question gets its text, the correct answer with the good icon, the
		// chosen answer with the bad icon only when it differs, then a blank spacer line.
		for(String questionList : tests.question){
			createTextView(lineParameters, labelParameters, questionList,0,false,false);
			createTextView(lineParameters, labelParameters,
					tests.answersList.get(questionList).get(0),
					0,true,true);
			if(!tests.answersList.get(questionList).get(0)
				.equals(tests.answersList.get(questionList).get(1))){
				createTextView(lineParameters, labelParameters,
						tests.answersList.get(questionList).get(1),
						0,true,false);
			}
			createTextView(lineParameters, labelParameters," ",0,false,false);
		}
	}
	
	public void createIcon(LinearLayout layout, boolean type, int size){
		LinearLayout.LayoutParams imageParameters = new LinearLayout.LayoutParams(fillParent,fillParent);
		imageParameters.gravity = Gravity.LEFT;
		imageParameters.leftMargin = pxFromDp(10);
		imageParameters.width = pxFromDp(getResources().getDimension(R.dimen.icon_width));
		imageParameters.height = pxFromDp(getResources().getDimension(R.dimen.icon_height));
		ImageView icon = new ImageView(this);
		if(type){
			icon.setImageResource(R.drawable.good);	
		} else {
			icon.setImageResource(R.drawable.bad);
		}
		layout.addView(icon, imageParameters);	}
	
	public void createTextView(LinearLayout.LayoutParams lineParameters,
		LinearLayout.LayoutParams labelParameters, String text, int margin, boolean type, boolean accept){
		//ansvers//
		LinearLayout line = new LinearLayout(this);
		ansverLayout.addView(line,lineParameters);
		if(type)createIcon(line,accept,0);
		TextView currentLabel = new TextView(this);
		labelParameters.bottomMargin = margin;
		labelParameters.leftMargin = pxFromDp(15);
		currentLabel.setText(text);
		currentLabel.setTextSize(getResources().getDimension(R.dimen.textsize));
		// Lines without an icon use the question colour; icon lines use the correct colour when
		// accept is true, the result colour otherwise.
		int typeColor = (accept)?getResources().getColor(R.color.correct_answer):getResources().getColor(R.color.result_answer);
		currentLabel.setTextColor((!type)?getResources().getColor(R.color.question_color):typeColor);
		line.addView(currentLabel, labelParameters);
	}
	
	public void startTest(){
		currentTest++;
		// Share of questions already answered, so 3 of 10 gives 30; with zero questions, 0/0 is
		// NaN, Math.round turns it into 0, and the result screen shows 0 out of 0.
		Integer progress =  Math.round(((float)currentTest / countTest)*100);
		progressBar.setProgress(progress);
		ScrollView sv = findViewById(R.id.scroll_test);
		// Returns to the top so each new question starts in view.
		sv.scrollTo(0, 0);
		if(currentTest < countTest){
			createTest(currentTest);
		} else {
			progressBar.setProgress(100);
			resultTest();
		}
	}
    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel: 7 dp at density
     * 1.5 gives 10.5 + 0.5 = 11.
     */
    public int pxFromDp(final float dp) {
        Double px = dp * getBaseContext().getResources().getDisplayMetrics().density + .5;
        return px.intValue();
	}
}
