package com.fendatia.englishlanguagetest;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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

/**
 * Quiz screen: loads questions from an XML resource, shows them one at a time in shuffled order,
 * then lists the results.
 */
public class TestIntermediate extends ActivityGroup {

	protected test tests;
	
	protected LinearLayout explainLayout;	//layout для объяснения
	protected LinearLayout questionLayout;	//layout для вопроса
	protected LinearLayout ansverLayout;	//layout для кнопок с ответами
	protected LinearLayout mainLayout;		//основной layout
	
	protected Integer countTest;	//количество вопросов
	
	protected Integer trueAnsverCount;		//количество правильных ответов
	
	/**
	 * Starts at -1 because startTest increments before use, so the first question shown is index
	 * 0.
	 */
	protected Integer currentTest = -1;		//текущий вопрос
	
	protected String trueAnsver;				//правильный ответ
	protected Integer trueAnsverNumber;			//очередность правильного ответа на экране
	
	protected int wrapContent = LinearLayout.LayoutParams.WRAP_CONTENT;
	protected int fillParent = LinearLayout.LayoutParams.MATCH_PARENT;
	
	protected ProgressBar progressBar;
	protected SharedPreferences state;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);
        
        // The extra holds the name of a resource under res/xml, which is resolved to an id below.
        String testName = getIntent().getStringExtra("ru.example.esl.intermediatetestname");
        
        //формируем основной layout
        explainLayout = findViewById(R.id.explain);
        questionLayout = findViewById(R.id.question);
        ansverLayout = findViewById(R.id.llMain);
        mainLayout = findViewById(R.id.llBack);
        
        progressBar = findViewById(R.id.progressBar);
        
        //получаем состояние приложения
       	state = getSharedPreferences("esl_state", MODE_PRIVATE);
        
        //парсим xml
        Integer xmlID = getResources().getIdentifier(testName, "xml", getPackageName());
        
        // Must run before startTest, which reads countTest and tests.
        parseTest(xmlID);
        
        trueAnsverCount = 0;
        if (countTest != null) startTest();
    }
	
	@Override
	public void onBackPressed() {
		// Clears the stored flag, then hands back to the Intermediate group instead of finishing
		// the screen.
		state.edit().putBoolean("stateIntermediate", false).commit();
		getParent().onBackPressed();
	}
	
	//парсим xml с тестом
	public void parseTest(Integer xmlID) {
		try {
            XmlPullParser xpp = getResources().getXml(xmlID);
           
            String lastQuestion = new String();		//последний вопрос
            tests = new test();
            
            // A "key" text of "explain" marks the next "string" element as the explanation.
            // "answers" is skipped. Any other key text is a question. Explanations and answer
            // arrays attach to the last question read, so each must follow its question in the
            // file.
            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
            	//читаем вопросы и объяснения к ним
            	if(xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals("key"))
            	{
            		xpp.next();
            		if(xpp.getEventType() == XmlPullParser.TEXT) {
            			if(xpp.getText().equals("explain")) {
            				// Skips forward to the "string" start tag; other start tags get an
            				// extra step.
            				while(xpp.getEventType() != XmlPullParser.START_TAG) {
            					xpp.next();
            					if((xpp.getEventType() == XmlPullParser.START_TAG) && (!xpp.getName().equals("string")))
            						xpp.next();
            				}
            				xpp.next();
            				tests.explain.put(lastQuestion, xpp.getText());
            			} else {
            				if(xpp.getText().equals("answers")) {
            					// One step was already taken here, so continue skips the final
            					// next() below.
            					xpp.next();
            					continue;
            				} else {
	            				tests.question.add(xpp.getText());
	            				lastQuestion = xpp.getText();
            				}
            			}
            		}
            	}
            	
            	//читаем ответы для теста
            	if(xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals("array")) {
            		List<String> answerList = new ArrayList<String>();
            		// Collects every text node until the closing "array" tag; inner end tags are
            		// stepped over below.
            		while(xpp.getEventType() != XmlPullParser.END_TAG) {
            			if(xpp.getEventType() == XmlPullParser.TEXT) {
            				answerList.add(xpp.getText());
            			}
            			xpp.next();
            			if((xpp.getEventType() == XmlPullParser.END_TAG) && (!xpp.getName().equals("array")))
            				xpp.next();
            		}
            		
            		// The list keeps file order; createTest treats its first entry as the correct
            		// answer.
            		tests.answers.put(lastQuestion, answerList);
            	}
            	xpp.next();
            }
            // All maps are keyed by question text, so shuffling the order is safe. Duplicate
            // question texts would share one entry.
            Collections.shuffle(tests.question);
            countTest = tests.question.size();            
        } catch (Throwable t) {
            Toast.makeText(this, "Error load XML-document: " + t.toString(), Toast.LENGTH_SHORT).show();
        }
	}
	
	//выводим на экран данные для текущего теста
	@SuppressLint("ResourceAsColor")
	public void createTest(Integer counter) {
		//объяснение к текущему вопросу
		TextView currentExplain = new TextView(this);
		// A question with no explanation gets null text here.
		currentExplain.setText(tests.explain.get(tests.question.get(counter)));
		currentExplain.setTextSize(getResources().getDimension(R.dimen.textsize));
		currentExplain.setGravity(Gravity.LEFT);
		currentExplain.setTextColor(getResources().getColor(R.color.explain_color));
		
		Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/BRADHITC.TTF");
		currentExplain.setTypeface(mTypeface, Typeface.BOLD);
		explainLayout.addView(currentExplain);
		
		//вопрос
		TextView currentQuestion = new TextView(this);
		// Text from "[*" on is hidden, e.g. "She ___ [*2]" shows "She ___ ". The full string stays
		// the map key.
		String question = tests.question.get(counter);
		
		//отрезаем часть вопроса начиная с "[*"
		int trimLength = question.indexOf("[*");
		if (trimLength != -1) {
			question = question.substring(0, trimLength);
		}
		
		currentQuestion.setText(question);
		currentQuestion.setTextSize(getResources().getDimension(R.dimen.textsize) + 5);
		currentQuestion.setGravity(Gravity.CENTER_HORIZONTAL);
		currentQuestion.setTextColor(getResources().getColor(R.color.question_color));
		
		mTypeface = Typeface.createFromAsset(getAssets(), "fonts/BRADHITC.TTF");
		currentQuestion.setTypeface(mTypeface, Typeface.BOLD);
		questionLayout.addView(currentQuestion);
		
		//выводим кнопки с ответами
		//запоминаем правильный ответ
		trueAnsver = tests.answers.get(tests.question.get(counter)).get(0);
		LinearLayout.LayoutParams lParams;	//параметры для layout
		
		// Shuffles the stored list in place, so button tags index the same order that onClick
		// reads.
		Collections.shuffle(tests.answers.get(tests.question.get(counter)));
		Integer countLayout = 0;
		
		//параметры для надписи рядом с кнопкой
		LinearLayout.LayoutParams lpLabel = new LinearLayout.LayoutParams(fillParent, wrapContent, 16);
		
		//параметры для layout с кнопкой и строкой
		lParams = new LinearLayout.LayoutParams(fillParent, wrapContent, 0);
		lParams.gravity = Gravity.CENTER_VERTICAL;
		
		for (String tempAnsver : tests.answers.get(tests.question.get(counter))) {
			//текущий layout
			LinearLayout currentLayout = new LinearLayout(this);
			// lParams is one object shared by every row.
			lParams.topMargin = pxFromDp(getResources().getDimension(R.dimen.button_top_margin));	
			ansverLayout.addView(currentLayout, lParams);
			
			//определяем правильный ответ из всех ответов
			if(tempAnsver == trueAnsver)
				trueAnsverNumber = countLayout;
			
			//создаем строку для каждой кнопки
			TextView currentAnsver = new TextView(this);
			currentAnsver.setText(tempAnsver);
			currentAnsver.setTextSize(getResources().getDimension(R.dimen.textsize));
			currentAnsver.setGravity(Gravity.CENTER_VERTICAL);
			
			//расчитываем местоположение надписи на кнопке
			lpLabel.topMargin = pxFromDp(getResources().getDimension(R.dimen.button_height)/2) - pxFromDp(getResources().getDimension(R.dimen.textsize));
			
			currentAnsver.setTextColor(getResources().getColor(R.color.question_color));
			
			//создаем кнопку для выбора ответа
			createButton(tempAnsver, countLayout.toString(), currentLayout);
			
			//добавляем текст на кнопку
			currentLayout.addView(currentAnsver, lpLabel);
			
			countLayout++; 
		}	
	}
	
	//создаем кнопку для ответов
	public void createButton(String nameAnsver, String tag, LinearLayout currentLayout) {
		//параметры для кнопки
		LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(fillParent, fillParent);
		lpButton.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		lpButton.width = pxFromDp(getResources().getDimension(R.dimen.button_width));
		lpButton.height = pxFromDp(getResources().getDimension(R.dimen.button_height));
		lpButton.leftMargin = pxFromDp(getResources().getDimension(R.dimen.button_left_margin));
		
		//создаем новую кнопку
		Button newBtn = new Button(this);
		
		//запоминаем номер кнопки в теге
		newBtn.setTag(tag);
		
		newBtn.setBackgroundResource(R.drawable.button_background);
		
		//создаем обработчик нажатия на кнопку
		View.OnClickListener oclBtn = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> answers = new ArrayList<String>();
				
				//если нажали на правильный ответ
				if(v.getTag().equals(trueAnsverNumber.toString()))
					trueAnsverCount++;
				
				//заполняем массив результатов для текущего вопроса
				Integer buttonNumber = Integer.parseInt(v.getTag().toString());
				// The tag maps back to the chosen text through the same shuffled list.
				String userAnsver = tests.answers.get(tests.question.get(currentTest)).get(buttonNumber);
				// The order [correct, chosen] is relied on by resultTest.
				answers.add(trueAnsver);
				answers.add(userAnsver);
				
				//заполняем массив с результатами
				tests.answersList.put(tests.question.get(currentTest), answers);
				// Views are cleared first; otherwise the next question would stack under this one.
				explainLayout.removeAllViews();
				questionLayout.removeAllViews();
				ansverLayout.removeAllViews();
				startTest();
			}
		};
		//задаем обработчик нажатий
		newBtn.setOnClickListener(oclBtn);
		
		//добавляем кнопку в  нужный layout
		currentLayout.addView(newBtn, lpButton);
	}
	
	//выводим результат теста
	public void resultTest() {
		mainLayout.removeView(progressBar);
		
		//выводим результат правильных ответов
		TextView resultExplain = new TextView(this);				//создаем шапку для результатов теста
		LinearLayout.LayoutParams lpTop;	//параметры для layout
		
		lpTop = new LinearLayout.LayoutParams(wrapContent, fillParent);
		
		resultExplain.setText("Your got " + trueAnsverCount + " correct out of " + countTest);
		resultExplain.setTextSize(getResources().getDimension(R.dimen.textsize));
		resultExplain.setTextColor(getResources().getColor(R.color.explain_color));
		resultExplain.setGravity(Gravity.CENTER_HORIZONTAL);
		lpTop.bottomMargin = pxFromDp(15);
		questionLayout.addView(resultExplain, lpTop);
		
		//параметры для layout со строкой
		LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(fillParent, wrapContent, 0);
		
		//параметры для строк с вопросами и ответами
		LinearLayout.LayoutParams lpLabel = new LinearLayout.LayoutParams(fillParent, wrapContent, 3);

		// Every question has an answersList entry, because this runs only after the last one is
		// answered.
		for(String question: tests.question) {
			//создаем строку
			createTextView(lpLayout, lpLabel, question, 0, false, false);
			
			//создаем краткий вывод результатов
			//верный ответ
			createTextView(lpLayout, lpLabel, tests.answersList.get(question).get(0), 0, true, true);
			
			//не верный ответ
			if(!tests.answersList.get(question).get(0).equals(tests.answersList.get(question).get(1)))
				createTextView(lpLayout, lpLabel, tests.answersList.get(question).get(1), 0, true, false);
			
			// A blank row separates questions.
			createTextView(lpLayout, lpLabel, " ", 0, false, false);
		}
	}
	
	//создаем icon для ответа
	public void createIcon(LinearLayout currentLayout, boolean correct, int left) {
		LinearLayout.LayoutParams lpIcon;	//параметры для иконки
		
		//параметры для иконки
		lpIcon = new LinearLayout.LayoutParams(fillParent, fillParent);
		lpIcon.gravity = Gravity.LEFT;
		lpIcon.leftMargin = pxFromDp(10);
		lpIcon.width = pxFromDp(getResources().getDimension(R.dimen.icon_width));
		lpIcon.height = pxFromDp(getResources().getDimension(R.dimen.icon_height));
		
		//создаем иконку верного или неверного ответа
		ImageView currentIcon = new ImageView(this);
		// true shows the good icon, false the bad one.
		if (correct)
			currentIcon.setImageResource(R.drawable.good);
		else
			currentIcon.setImageResource(R.drawable.bad);
		currentLayout.addView(currentIcon, lpIcon);
	}
	
	//выводим пояснения о правильности ответов теста
	public void createTextView(LinearLayout.LayoutParams lpLayout, LinearLayout.LayoutParams lpLabel, 
			String text,int margin , boolean icon, boolean type) {
		//текущий layout
		LinearLayout currentLayout = new LinearLayout(this);
		
		ansverLayout.addView(currentLayout, lpLayout);
		
		//добавляем иконку верного или неверного ответа
		if(icon)
			createIcon(currentLayout, type, 0);
		
		//вывод данных
		TextView currentLabel = new TextView(this);
		// lpLabel is shared by all rows, so these margins apply to every label.
		lpLabel.bottomMargin = margin;
		lpLabel.leftMargin = pxFromDp(15);
		currentLabel.setText(text);
		currentLabel.setTextSize(getResources().getDimension(R.dimen.textsize));
		int color;
		if (type)
			color = getResources().getColor(R.color.correct_answer);
		else
			color = getResources().getColor(R.color.result_answer);
		// Rows without an icon always use the question colour, whatever type is.
		color = (!icon) ? getResources().getColor(R.color.question_color) : color;
		currentLabel.setTextColor(color);
		currentLayout.addView(currentLabel, lpLabel);
	}
	
	//старт теста
	public void startTest() {
		currentTest++;
		
		// For example, 3 of 10 answered gives 30. When currentTest equals countTest this is 100.
		Integer progress = Math.round((float)currentTest/countTest * 100f);
		
		//устанавливаем значение для прогрессбара
		progressBar.setProgress(progress);
		
		//скроллим к началу вывода
		ScrollView sv = findViewById(R.id.scroll_test);
		sv.scrollTo(0, 0);
		
		if(currentTest < countTest)
			createTest(currentTest);
		else {
			progressBar.setProgress(100);
			resultTest();
		}
	}
	
	public int pxFromDp(float dp) {
		//преобразуем dp в px в зависимости от плотности 
		Double px = (dp * this.getBaseContext().getResources().getDisplayMetrics().density + 0.5);
		return px.intValue();
	}
	
	//класс для хранения данных теста промежуточного тестирования
	public class test {
		List<String> question = new ArrayList<String>();
		Map<String, String> explain = new HashMap<String, String>();
		Map<String, List<String>> answers = new HashMap<String, List<String>>();
		Map<String, List<String>> answersList = new HashMap<String, List<String>>();
	}
}
