/*
 * Runs a multiple-choice test from an XML resource named by an intent extra, inside an activity
 * group. parseTest fills a test holder with questions, explanations and answer lists, then
 * shuffles the question order. startTest steps currentTest through the questions, and createTest
 * shows the explanation, the question and one button per shuffled answer. Each button's click
 * records the correct and chosen answers, clears the views and calls startTest again. After the
 * last question, resultTest shows the score and a review of each question. The Integer fields
 * carry state between these steps, and nothing is shown unless parseTest sets countTest.
 */
package com.fendatia.englishlanguagetest;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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

public class TestAdvanced extends ActivityGroup {
    
	/**
	 * currentTest is the index of the question on screen in the shuffled list, and is -1 before
	 * the first startTest. countTest stays null if parsing fails. trueAnsverNumber is the shuffled
	 * position of the current correct answer, and trueAnsverCount counts correct clicks.
	 */
	protected Integer currentTest = -1, countTest, trueAnsverNumber, trueAnsverCount;
	
	protected LinearLayout explainLayout, questionLayout, ansverLayout, mainLayout;
	
	/**
	 * Holds the exact String object taken from index 0 of the current answer list; createTest
	 * matches it by reference, and onClick stores it as the first element of each answersList
	 * entry.
	 */
	protected String trueAnsver;
	
	protected int wrapContent  = LinearLayout.LayoutParams.WRAP_CONTENT,
				  fillParent   = LinearLayout.LayoutParams.MATCH_PARENT;
	
	protected test tests;
	
	protected ProgressBar progressBar;
	
	protected SharedPreferences state;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		
		// The extra is looked up as a resource name of type xml, not as a file path.
		String testFile = getIntent().getStringExtra("ru.example.esl.advancedtestname");
		
		explainLayout  = findViewById(R.id.explain);
		questionLayout = findViewById(R.id.question);
		ansverLayout   = findViewById(R.id.llMain);
		mainLayout     = findViewById(R.id.llBack);
		progressBar    = findViewById(R.id.progressBar);
		
		state =  getSharedPreferences("esl_state", MODE_PRIVATE);
		
		// getIdentifier returns 0 for an unknown name; getXml then throws, parseTest reports this
		// with a toast and leaves countTest unset, so no question is shown.
		int xmlId = getResources().getIdentifier(testFile, "xml", getPackageName());
		
		parseTest(xmlId);
		// Reset before the first question because onClick increments it on each correct click.
		trueAnsverCount = 0;	
		if (countTest != null) startTest();
	}
	
	@Override
	public void onBackPressed() {
		// commit writes synchronously, so the flag is stored before the list comes back.
		state.edit().putBoolean("stateAdvanced", false).commit();
		
		// The Advanced group that holds this test shows its list again, instead of this activity
		// finishing.
		getParent().onBackPressed();
	}
	
    public void parseTest(Integer xmlId) {
        try {    
            XmlPullParser xpp = getResources().getXml(xmlId);
            
            String lastQuestion = new String();
			tests = new test();
            
			// Expected layout: a <key> holding the question text, then an "explain" key with a
			// <string>, then an "answers" key with an <array>. lastQuestion remembers the latest
			// question so the explanation and answers attach to it.
			while (xpp.getEventType() != XmlPullParser.END_DOCUMENT){
				        			
				if ((xpp.getEventType() == XmlPullParser.START_TAG) 
						&& (xpp.getName().equals("key"))) {
					
					xpp.next();
					if(xpp.getEventType() == XmlPullParser.TEXT) {
					
						if (xpp.getText().equals("explain")) {
							
							// Advances to the next start tag, stepping once more past any start
							// tag other than <string>, so the next() below lands on the
							// explanation text.
							do {xpp.next();
								if ((xpp.getEventType() == XmlPullParser.START_TAG) && !xpp.getName().equals("string")) xpp.next();
							} while(xpp.getEventType() != XmlPullParser.START_TAG);	
							
							xpp.next();
							tests.explain.put(lastQuestion, xpp.getText());
						}
						
						else if (xpp.getText().equals("answers")) {
							// Steps past the "answers" text and skips the closing next() of this
							// pass; the <array> start tag is handled in a later pass.
							xpp.next();
							continue;
						}
						
						else
						{
							tests.question.add(xpp.getText());
							lastQuestion = xpp.getText();
						}
					}
				}
				
				if ((xpp.getEventType() == XmlPullParser.START_TAG) 
						&& (xpp.getName().equals("array"))) {
										
					List<String> ans = new ArrayList<String>();					
					
					// Each text event inside the array becomes one answer, in document order. The
					// end tag of each inner item is stepped over, so the loop stops at the array's
					// own end tag. createTest treats the first answer listed as the correct one.
					do {
						if(xpp.getEventType() == XmlPullParser.TEXT) {				
							ans.add(xpp.getText());
						}
						
						xpp.next();
						if ((xpp.getEventType() == XmlPullParser.END_TAG) && !xpp.getName().equals("array")) xpp.next();
					} while(xpp.getEventType() != XmlPullParser.END_TAG);
					
					// Answers and explanations are keyed by the full question text, so two
					// questions with the same text share one entry and the later one replaces the
					// earlier.
					tests.answers.put(lastQuestion, ans);
										
				}
				
				xpp.next();
			
			}
			
			// Only the question order is shuffled here; each answer list is shuffled when its
			// question is shown.
			Collections.shuffle(tests.question);
			countTest = tests.question.size();
			
        } catch (Throwable t) {
			// Any failure, including an unknown resource id, ends parsing here, so countTest stays
			// null and onCreate starts no test.
			Toast.makeText(this, 
					"Error load XML-document: " + t.toString(), 
					Toast.LENGTH_SHORT).show();
		}
    }
	
    @SuppressLint("ResourceAsColor")
	public void createTest (Integer number) {
		
		TextView explain = new TextView(this);
		// The lookup uses the full stored question text, including any "[*" suffix that is hidden
		// from display.
		explain.setText(tests.explain.get(tests.question.get(number)));
		explain.setTextSize(getResources().getDimension(R.dimen.textsize));
		explain.setGravity(Gravity.LEFT);
		explain.setTextColor(getResources().getColor(R.color.explain_color));
		Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/BRADHITC.TTF");
		explain.setTypeface(mTypeface, Typeface.BOLD);
		explainLayout.addView(explain);
			
		TextView question = new TextView(this);
		String show = tests.question.get(number);
		// Everything from the "[*" marker on is not shown
		int position = show.indexOf("[*");
		if(position != -1){
			show = show.substring(0, position);
		}
		question.setText(show);
		question.setTextSize(getResources().getDimension(R.dimen.textsize) + 5);
		question.setGravity(Gravity.CENTER_HORIZONTAL);
		question.setTextColor(getResources().getColor(R.color.question_color));
		mTypeface = Typeface.createFromAsset(getAssets(), "fonts/BRADHITC.TTF");
		question.setTypeface(mTypeface, Typeface.BOLD);
		questionLayout.addView(question);
		
		// The correct answer is read before the in-place shuffle, which reorders the list stored
		// in the map. onClick later indexes that same shuffled list by button tag, so tags match
		// the displayed order.
		trueAnsver = tests.answers.get(tests.question.get(number)).get(0);
		Collections.shuffle(tests.answers.get(tests.question.get(number)));
		LayoutParams lineParams  = new LayoutParams(fillParent, wrapContent, 0);		
		LayoutParams labelParams = new LayoutParams(fillParent, wrapContent, 16);
		Integer count = 0;
		TextView ansver;
		lineParams.gravity = Gravity.CENTER_VERTICAL;
        
		for (String answer : tests.answers.get(tests.question.get(number))) {
		
			LinearLayout ansLayout = new LinearLayout(this);		
			lineParams.topMargin = pxFromDp(getResources().getDimension(R.dimen.button_top_margin));
			ansverLayout.addView(ansLayout, lineParams);
			
			// This compares references, so only the element that was at index 0 sets
			// trueAnsverNumber; an answer with equal text but a different String object does not.
			if(answer == trueAnsver) trueAnsverNumber = count;			
			ansver = new TextView(this);
			ansver.setText(answer);
			ansver.setTextSize(getResources().getDimension(R.dimen.textsize));
			ansver.setGravity(Gravity.CENTER_VERTICAL);
			
			// Half the button height minus the text size, both converted to pixels. For example,
			// at density 2 with values 40 and 15, this gives pxFromDp(20)=40 and pxFromDp(15)=30,
			// so the margin is 10.
			labelParams.topMargin = pxFromDp(getResources().getDimension(R.dimen.button_height)/2) 
									- pxFromDp(getResources().getDimension(R.dimen.textsize));
			ansver.setTextColor(getResources().getColor(R.color.question_color));
			// The button is added to the row before the label, so it sits on the label's left.
			createButton (answer, count.toString(), ansLayout);							
			ansLayout.addView(ansver, labelParams);
			count++;
		}
	}
	
	/**
	 * index is the answer's position in the shuffled list, kept as a String tag that onClick
	 * parses back.
	 */
	public void createButton (String text, String index, LinearLayout line) {
		
		LayoutParams buttonParams = new LayoutParams(fillParent, fillParent);
		buttonParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		buttonParams.width  = pxFromDp(getResources().getDimension(R.dimen.button_width));
		buttonParams.height = pxFromDp(getResources().getDimension(R.dimen.button_height));
		buttonParams.leftMargin = pxFromDp(getResources().getDimension(R.dimen.button_left_margin));
		
		Button btnNew = new Button(this);
		btnNew.setTag(index);
		btnNew.setBackgroundResource(R.drawable.button_background);
		
		OnClickListener oclBtn = new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> ansverList = new ArrayList<String>();
				
				// The tag and the number are compared as text, so tag "2" counts as correct when
				// trueAnsverNumber is 2.
				if (v.getTag().equals(trueAnsverNumber.toString())){
					trueAnsverCount++;
				}
				
				Integer ansverNumber = Integer.parseInt(v.getTag().toString());
				String ansver = tests.answers.get(tests.question.get(currentTest))
						.get(ansverNumber);
				
				ansverList.add(trueAnsver);
				ansverList.add(ansver);
				
				// Stores the pair [correct answer, chosen answer] under the question text for
				// resultTest to read.
				tests.answersList.put(tests.question.get(currentTest), ansverList);
				// Clears the old views so the next question's views are not appended below them.
				explainLayout.removeAllViews();
		    	questionLayout.removeAllViews();
		    	ansverLayout.removeAllViews();
		    	
				startTest();
			}
		};
		
		btnNew.setOnClickListener(oclBtn);		
		line.addView(btnNew, buttonParams);
	}	
    
	public void resultTest () {
		
		mainLayout.removeView(progressBar);
		TextView result = new TextView(this);
		LayoutParams resultParams = new LayoutParams(wrapContent, fillParent);
		result.setText("Your got " + trueAnsverCount + " correct out of " + countTest);
		result.setTextSize(getResources().getDimension(R.dimen.textsize));
		result.setTextColor(getResources().getColor(R.color.explain_color));
		result.setGravity(Gravity.CENTER_HORIZONTAL);
		resultParams.bottomMargin = pxFromDp(15);
		questionLayout.addView(result, resultParams);
		
		// Every row shares these two parameter objects, and createTextView overwrites labelParams
		// margins on each call.
		LayoutParams lineParams  = new LayoutParams(fillParent, wrapContent, 0);		
		LayoutParams labelParams = new LayoutParams(fillParent, wrapContent, 3);
		
		// Rows follow the shuffled order. Every question has an answersList entry, because results
		// appear only after each question was answered.
		for (String q : tests.question) {
			
			createTextView (lineParams, labelParams, q, 0, false, false);
			// The correct answer always gets the good icon. The chosen answer is added with the
			// bad icon only when its text differs.
			createTextView (lineParams, labelParams, tests.answersList.get(q).get(0), 0, true, true);
			
			if(!tests.answersList.get(q).get(0).equals(tests.answersList.get(q).get(1))) {
				createTextView (lineParams, labelParams, tests.answersList.get(q).get(1), 0, true, false);
			} 
			
			createTextView (lineParams, labelParams, " ", 0, false, false);
							
		}
	}
	
	public void createIcon (LinearLayout line, boolean approval, int topMargin) {
		LayoutParams iconParams = new LayoutParams(fillParent, fillParent);
		iconParams.gravity = Gravity.LEFT;
		iconParams.leftMargin = pxFromDp(10);
		iconParams.width  = pxFromDp(getResources().getDimension(R.dimen.icon_width));
		iconParams.height = pxFromDp(getResources().getDimension(R.dimen.icon_height));
		
		ImageView img = new ImageView(this);
		if(approval) img.setImageResource(R.drawable.good); else img.setImageResource(R.drawable.bad);
		line.addView(img, iconParams);
	}
	
    public void createTextView (LayoutParams layoutLine, 
    									LayoutParams layoutLabel,
										String text,
										int bottomMargin,
										boolean withIcon,
										boolean approval){
    			
		LinearLayout line = new LinearLayout(this);
		ansverLayout.addView(line, layoutLine);
		if(withIcon) createIcon(line, approval, 0);
		TextView label = new TextView(this);
		layoutLabel.bottomMargin = bottomMargin;
		layoutLabel.leftMargin = pxFromDp(15);
		label.setText(text);
		label.setTextSize(getResources().getDimension(R.dimen.textsize));
		// Rows without an icon use the question colour. Icon rows use correct_answer when approved
		// and result_answer otherwise.
		int color = approval ? getResources().getColor(R.color.correct_answer) : getResources().getColor(R.color.result_answer);
		label.setTextColor(!withIcon ? getResources().getColor(R.color.question_color) : color);
		line.addView(label, layoutLabel);
    }
	
	public void startTest () {
		
		currentTest++;
    	// Percentage of questions already answered; for example, 3 of 10 gives 30. With countTest
    	// 0, the float division gives NaN and Math.round yields 0; the check below then goes
    	// straight to a "0 out of 0" result.
    	Integer progress = Math.round( (float) currentTest / countTest * 100);
    	progressBar.setProgress(progress);
		ScrollView sv = findViewById(R.id.scroll_test);
		sv.scrollTo(0, 0);
		
		// Once every question has been clicked, currentTest equals countTest and the result screen
		// replaces the questions.
		if(currentTest < countTest) createTest (currentTest);
		else {
			progressBar.setProgress(100);
			resultTest ();
		}
    }
    
    public int pxFromDp(float dp){
        // Adding 0.5 before truncation rounds to the nearest pixel; for example, density 2 and 15
        // gives 30.5, which becomes 30.
        Double px = getBaseContext().getResources().getDisplayMetrics().density * dp + 0.5;
        return px.intValue();
    }
    
    /**
     * Holds one parsed test. explain, answers and answersList are all keyed by the full question
     * text stored in question.
     */
    public class test {
    	List<String> question;
    	Map<String, String> explain;
		Map<String, List<String>> answers;
    	/**
    	 * Filled by the answer buttons with [correct, chosen] pairs for the result screen.
    	 */
    	Map<String, List<String>> answersList;
    	
    	test () {
    		question = new ArrayList<String>();
        	explain  = new HashMap<String,String>(); 
    		answers  = new HashMap<String,List<String>>();
    		answersList = new HashMap<String,List<String>>(); 
    	}
    	
    }
}
