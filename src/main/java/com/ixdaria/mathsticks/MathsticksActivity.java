/*
 * Runs a matchstick equation puzzle: it takes a Game from GameGenerator at the level read from
 * preferences and writes its problem symbols into one of two calculator layouts, a big one of
 * eight views or a small one of five. The player moves a stick by checking grid buttons. The first
 * check on a painted button selects it, and a check on a greyed button animates the selected stick
 * there and swaps the two states. After each move the moves are tallied; once the tally reaches
 * the game's move count, the expression is judged and a delayed new game or reset is queued. Show
 * Solution replays the game's moves as delayed checks through the same listener. currentGame,
 * currentlySelectedButton, showSolutionMode and resetOrNewGameRunnable are the state these paths
 * share.
 */
package com.ixdaria.mathsticks;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixdaria.mathsticks.gamegenerator.Game;
import com.ixdaria.mathsticks.gamegenerator.GameGenerator;
import com.ixdaria.mathsticks.gamegenerator.Move;
import com.ixdaria.mathsticks.gamegenerator.MovePoint;

import de.congrace.exp4j.ExpressionBuilder;
import de.congrace.exp4j.UnknownFunctionException;
import de.congrace.exp4j.UnparsableExpressionException;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Random;
import java.util.StringTokenizer;

public class MathsticksActivity extends Activity implements ViewSwitcher.ViewFactory {
	/**
	 * Milliseconds to wait after a wrong answer before the same game is shown again from its
	 * starting symbols.
	 */
	private static final int DELAY_BEFORE_AUTO_RESET = 1500;
	/**
	 * Milliseconds to wait after a right answer before a new game is generated. The same value
	 * sets how long a message stays visible before its hide runnable runs.
	 */
	private static final int DELAY_BEFORE_AUTO_RESTART = 3000;
	/**
	 * Picks the success and error messages. The two panels each draw their own index, so they can
	 * show different messages at once.
	 */
	private Random RANDOM = new Random();
	/**
	 * Assigned only in generateAndShowGame. Reset, solution replay, move counting and judging all
	 * read it.
	 */
	private Game currentGame;
	/**
	 * The stick picked up and waiting for a target, or null when none is held. showGame clears it,
	 * and the animation-end callback compares against it to drop a move that a reset or new game
	 * overtook.
	 */
	public GridButton currentlySelectedButton;

	/**
	 * The order of adds in onCreate fixes these indices: index 2 is the operator view,
	 * getCurrentExpression inserts '=' before index 5, and getGridButton shifts problem indices
	 * past '=' down by one to reach them.
	 */
	private ArrayList<CalculatorGenericView> calculatorBigProblemViews = new ArrayList<CalculatorGenericView>();
	/**
	 * Five views with the operator at index 1. getCurrentExpression inserts '=' before index 3.
	 */
	private ArrayList<CalculatorGenericView> calculatorSmallProblemViews = new ArrayList<CalculatorGenericView>();
	/**
	 * One listener is shared by every calculator view. It is also the listener put back after each
	 * silent setChecked(false).
	 */
	private GridButtonOnCheckedChangeListener listener = new GridButtonOnCheckedChangeListener();
	/**
	 * True while a solution replay runs. It suppresses the move prompt in showGame and the
	 * win/lose judgement after the last move, and leaveSolutionMode clears it.
	 */
	private boolean showSolutionMode = false;
	/**
	 * Plays up to ten streams on the music stream. It is released in onDestroy.
	 */
	private SoundPool soundPool;
	/**
	 * The ids returned by SoundPool.load are kept here and later passed to playSound.
	 */
	private int confirmSoundId;
	private int swishSoundId;
	private int thipSoundId;
	private int textBoxBloopSoundId;
	private int clapSoundId;
	private int failBeepSoundId;
	private int newGameSoundId;
	private int resetGameSoundId;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Use sound volume buttons to control music volume.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Android requires window features to be requested before setContentView, which is called
		// below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		// The listener starts a new game whenever the "level" key changes. onDestroy unregisters
		// it.
		prefs.registerOnSharedPreferenceChangeListener(prefListener);

		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		confirmSoundId = soundPool.load(this, R.raw.confirm, 1);
		swishSoundId = soundPool.load(this, R.raw.swish, 1);
		thipSoundId = soundPool.load(this, R.raw.thip, 1);
		textBoxBloopSoundId = soundPool.load(this, R.raw.testboxbloop, 1);
		clapSoundId = soundPool.load(this, R.raw.clap, 1);
		failBeepSoundId = soundPool.load(this, R.raw.fail_beep, 1);
		newGameSoundId = soundPool.load(this, R.raw.new_game, 1);
		resetGameSoundId = soundPool.load(this, R.raw.reset_game, 1);

		// Must run before any findViewById call below, or each lookup returns null.
		setContentView(R.layout.main);

		newGameButton = (ImageButton) findViewById(R.id.NewGameButton);
		resetButton = (ImageButton) findViewById(R.id.ResetButton);
		showSolutionButton = (ImageButton) findViewById(R.id.SolutionButton);
		moveStatusTextView = (TextSwitcher) findViewById(R.id.MoveStatusText);
		messageTextView = (TextSwitcher) findViewById(R.id.MessageText);

		newGameButtonSmall = (ImageButton) findViewById(R.id.NewGameButtonSmall);
		resetButtonSmall = (ImageButton) findViewById(R.id.ResetButtonSmall);
		showSolutionButtonSmall = (ImageButton) findViewById(R.id.SolutionButtonSmall);
		moveStatusTextViewSmall = (TextSwitcher) findViewById(R.id.MoveStatusTextSmall);
		messageTextViewSmall = (TextSwitcher) findViewById(R.id.MessageTextSmall);

		// The move-status switchers use this activity's makeView (bold, dark grey). The message
		// switchers get the orange factory below.
		this.moveStatusTextView.setFactory(this);
		this.moveStatusTextViewSmall.setFactory(this);

		// Message text is 22dip by default, 34dip on large or bigger screens and 17dip on small
		// screens.
		ViewSwitcher.ViewFactory factory = new ViewSwitcher.ViewFactory() {

			@Override
			public View makeView() {
				TextView t = new TextView(MathsticksActivity.this);
				t.setGravity(Gravity.CENTER);
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);

				if (isLargeScreen())
					t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
				else if (isSmallScreen())
					t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				t.setTypeface(Typeface.DEFAULT);
				t.setTextColor(Color.parseColor("#FF7B00"));
				return t;
			}
		};

		messageTextView.setFactory(factory);
		messageTextViewSmall.setFactory(factory);

		// Set click and touch handlers.
		newGameButton.setOnClickListener(onClickListener);
		resetButton.setOnClickListener(onClickListener);
		showSolutionButton.setOnClickListener(onClickListener);

		// Both panels share one click listener, which dispatches on the view id. The touch
		// listener only darkens a button while it is pressed.
		newGameButtonSmall.setOnClickListener(onClickListener);
		resetButtonSmall.setOnClickListener(onClickListener);
		showSolutionButtonSmall.setOnClickListener(onClickListener);
		newGameButton.setOnTouchListener(touchListener);
		resetButton.setOnTouchListener(touchListener);
		showSolutionButton.setOnTouchListener(touchListener);
		newGameButtonSmall.setOnTouchListener(touchListener);
		resetButtonSmall.setOnTouchListener(touchListener);
		showSolutionButtonSmall.setOnTouchListener(touchListener);

		// Setup animations
		Animation in = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_in_left);
		Animation out = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_out_right);

		// The same two Animation objects are shared by all four switchers.
		this.moveStatusTextView.setInAnimation(in);
		this.moveStatusTextView.setOutAnimation(out);
		this.messageTextView.setInAnimation(in);
		this.messageTextView.setOutAnimation(out);

		this.moveStatusTextViewSmall.setInAnimation(in);
		this.moveStatusTextViewSmall.setOutAnimation(out);
		this.messageTextViewSmall.setInAnimation(in);
		this.messageTextViewSmall.setOutAnimation(out);

		// Reset stays disabled until at least one move has been made; the animation-end handler
		// enables it.
		resetButton.setImageResource(R.drawable.reset_menu_disabled);
		resetButtonSmall.setImageResource(R.drawable.reset_menu_disabled);
		resetButton.setEnabled(false);
		resetButtonSmall.setEnabled(false);

		// Holds the big and small problem layouts. showGame flips between them according to
		// Game.isSmall.
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

		// Adding calculator views
		calculatorBigProblemViews
				.add((CalculatorGenericView) findViewById(R.id.calculatorNumericView1));
		calculatorBigProblemViews
				.add((CalculatorGenericView) findViewById(R.id.calculatorNumericView2));
		calculatorBigProblemViews
				.add((CalculatorGenericView) findViewById(R.id.calculatorOperatorView1));
		calculatorBigProblemViews
				.add((CalculatorGenericView) findViewById(R.id.calculatorNumericView3));
		calculatorBigProblemViews
				.add((CalculatorGenericView) findViewById(R.id.calculatorNumericView4));
		calculatorBigProblemViews
				.add((CalculatorGenericView) findViewById(R.id.calculatorNumericView5));
		calculatorBigProblemViews
				.add((CalculatorGenericView) findViewById(R.id.calculatorNumericView6));
		calculatorBigProblemViews
				.add((CalculatorGenericView) findViewById(R.id.calculatorNumericView7));
		calculatorBigProblemViews
				.add((CalculatorGenericView) findViewById(R.id.calculatorNumericView8));

		// Adding calculator views
		calculatorSmallProblemViews
				.add((CalculatorGenericView) findViewById(R.id.calculatorNumericView1a));
		calculatorSmallProblemViews
				.add((CalculatorGenericView) findViewById(R.id.calculatorOperatorView1a));
		calculatorSmallProblemViews
				.add((CalculatorGenericView) findViewById(R.id.calculatorNumericView2a));
		calculatorSmallProblemViews
				.add((CalculatorGenericView) findViewById(R.id.calculatorNumericView3a));
		calculatorSmallProblemViews
				.add((CalculatorGenericView) findViewById(R.id.calculatorNumericView4a));

		// Each calculator view receives the shared listener. Its callback casts the changed button
		// to GridButton.
		for (CalculatorGenericView calculatorView : calculatorBigProblemViews)
			calculatorView.setOnCheckedChangeListener(listener);

		for (CalculatorGenericView calculatorView : calculatorSmallProblemViews)
			calculatorView.setOnCheckedChangeListener(listener);

		// Only the small ad gets the listener, which widens the small bottom panel once an ad
		// loads.
		AdView smallAdView = (AdView) findViewById(R.id.ad1a);
		smallAdView.setAdListener(adListener);

		// A game is generated here only when the launching intent carries newGame set to true.
		boolean startNewGame = getIntent().getExtras().getBoolean("newGame");
		if (startNewGame)
			generateAndShowGame();

		// Loads whichever ad view the current layout shows: ad1a unless it is GONE, otherwise ad1.
		// Only one of the two is ever asked to load.
		AdView adView = (AdView) findViewById(R.id.ad1a);
		if (adView.getVisibility() == View.GONE)
		{
			adView = (AdView) findViewById(R.id.ad1);
		}
			
		// Request for ads
		AdRequest adRequest = new AdRequest.Builder()
				// Emulator
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("5584B2024700821093FDBC35D8FC3600")
				.addTestDevice("E495AA3960876587F56FD2B806B849F4")
				.build();

		// Start loading the ad.
		adView.loadAd(adRequest);
	}

	/** Stops the level listener and frees the sounds that onCreate set up. */
	@Override
	protected void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(getBaseContext())
				.unregisterOnSharedPreferenceChangeListener(prefListener);
		// Releasing the pool frees every sound loaded in onCreate. Any later playSound call would
		// use a released pool.
		soundPool.release();
		super.onDestroy();
	}

	/**
	 * Keeps generating games at the current level until one can be shown without an
	 * IllegalArgumentException. Each retry draws a fresh game, and the loop has no retry limit.
	 */
	private void generateAndShowGame() {
		while (true) {
			currentGame = GameGenerator.generateGame(PreferencesReader
					.level(getBaseContext()));

			try {
				// Solution mode must be cleared before showGame, because showGame prints the move
				// prompt only when showSolutionMode is false.
				leaveSolutionMode();
				showGame(currentGame);
				// The new-game sound plays only after a game has been shown successfully, so
				// failed attempts stay silent.
				playSound(newGameSoundId);
				break;
			} catch (IllegalArgumentException ex) {
				// If we fail to set the text, we pick some other game.
				Log.e("MathSticksActivity", "Failed to show game:"
						+ currentGame, ex);
			}
		}

	}

	/**
	 * Puts the game's symbols into the layout that matches its size and returns all counters and
	 * buttons to the zero-moves state. It is used for a new game, for reset, and before replaying
	 * the solution. Any auto reset, auto new game or replayed move still pending is cancelled
	 * first, so an old timer cannot override the game now shown.
	 */
	private void showGame(Game game) throws IllegalArgumentException {
		// Cancel any pending reset or new game, and what is left of a solution replay.
		if (resetOrNewGameRunnable != null) {
			resetOrNewGameHandler.removeCallbacks(resetOrNewGameRunnable);
			resetOrNewGameRunnable = null;
		}
		// Passing null removes every pending replay runnable, including a target check that a
		// source step had already posted.
		solutionHandler.removeCallbacksAndMessages(null);

		String problem = game.getProblem();
		// Game.isSmall selects the layout. The flipper moves forward from the big view to the
		// small one, or back from the small view to the big one.
		if (game.isSmall()) {
			if (viewFlipper.getCurrentView().getId() == R.id.bigProblemView)
				viewFlipper.showNext();

			int symbolIndex = 0;

			for (int i = 0; i < problem.length(); i++) {
				if (problem.charAt(i) != '=') {
					calculatorSmallProblemViews.get(symbolIndex++).setSymbol(""
							+ problem.charAt(i));
				}
			}

			if (problem.length() == 5) {
				calculatorSmallProblemViews.get(4).setSymbol(" ");
			}

		} else {
			if (viewFlipper.getCurrentView().getId() == R.id.smallProblemView)
				viewFlipper.showPrevious();

			int symbolIndex = 0;

			for (int i = 0; i < problem.length(); i++) {
				if (problem.charAt(i) != '=')
					calculatorBigProblemViews.get(symbolIndex++).setSymbol(""
							+ problem.charAt(i));
			}

			// The problem supplies length-1 symbols, so blanking starts at that index. A
			// 7-character problem fills views 0 to 5 and blanks views 6 and 7.
			for (int i = problem.length() - 1; i < calculatorBigProblemViews
					.size(); i++)
				calculatorBigProblemViews.get(i).setSymbol(" ");
		}

		// Dropping the selection also makes any stick animation still running abandon its move
		// when it ends.
		currentlySelectedButton = null;
		resetButton.setImageResource(R.drawable.reset_menu_disabled);
		resetButtonSmall.setImageResource(R.drawable.reset_menu_disabled);
		resetButton.setEnabled(false);
		resetButtonSmall.setEnabled(false);
		// The status reads moves made over moves needed, so "0/2" for a two-move game.
		moveStatusTextView.setText("0/" + game.getMoves().size());
		moveStatusTextViewSmall.setText("0/" + game.getMoves().size());
		// During a replay the prompt is withheld, so the replay shows no instruction message.
		if (!showSolutionMode) {
			setMessageTextSmall(messageTextViewSmall,
					"Correct the expression in " + game.getMoves().size()
							+ (game.getMoves().size() == 1 ? " move." : " moves."));
			setMessageText(messageTextView, "Correct the expression in " + game.getMoves().size() + (game.getMoves().size() == 1 ? " move." : " moves."));
		}
	}

	/**
	 * Starts at 0. The previous stream is stopped before each play, so only one effect sounds at a
	 * time.
	 */
	private int lastPlayedStreamId;

	private void playSound(int soundId) {
		// Sound respects the sounds preference. Volume is the music stream's current level over
		// its maximum, for example 7 of 15 gives about 0.47 on both channels.
		if (PreferencesReader.playSounds(getBaseContext())) {
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

			float actualVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			float maxVolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float volume = actualVolume / maxVolume;
			soundPool.stop(lastPlayedStreamId);
			lastPlayedStreamId = soundPool.play(soundId, volume, volume, 1, 0, 1f);
			Log.i("Test", "Played sound");
		}
	}

	/**
	 * Rebuilds the player's current equation from the views' symbols, putting '=' back where the
	 * left side ends. Small symbols 3, +, 4, 7 and a blank give "3+4=7 ". Blanks remain in the
	 * result until removeSpaces strips them.
	 */
	public String getCurrentExpression() {
		String expression = "";
		if (currentGame.isSmall()) {
			for (int i = 0; i < this.calculatorSmallProblemViews.size(); i++) {
				CalculatorGenericView p = this.calculatorSmallProblemViews
						.get(i);
				if (i == 3)
					expression += "=";

				expression += p.getCurrentSymbol();
			}
		} else {
			for (int i = 0; i < this.calculatorBigProblemViews.size(); i++) {
				CalculatorGenericView p = this.calculatorBigProblemViews.get(i);
				if (i == 5)
					expression += "=";
				expression += p.getCurrentSymbol();
			}
		}

		Log.d("MathsticksActivity", "Current Expr is:" + expression);

		return expression;
	}

	/**
	 * Sums each active view's move count and halves it with integer division. A sum of 4 gives 2,
	 * and an odd sum such as 3 gives 1.
	 */
	public int totalMovesMade() {
		int totalMoves = 0;
		if (currentGame.isSmall()) {
			for (CalculatorGenericView p : this.calculatorSmallProblemViews)
				totalMoves += p.numberOfMovesMade();
		} else {
			for (CalculatorGenericView p : this.calculatorBigProblemViews)
				totalMoves += p.numberOfMovesMade();
		}
		return totalMoves / 2;
	}

	/**
	 * Splits on spaces and joins the pieces, so "3+4=7 " becomes "3+4=7". Only the space character
	 * is removed.
	 */
	public String removeSpaces(String text) {
		StringTokenizer tokenizer = new StringTokenizer(text, " ", false);
		String result = "";

		while (tokenizer.hasMoreElements())
			result += tokenizer.nextElement();

		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Inflates the help and settings entries handled in onOptionsItemSelected.
		inflater.inflate(R.menu.game_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Help and settings are reported as handled. Any other item goes to the superclass, whose
		// answer is returned.
		boolean processed = true;
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.HelpButton:
			Intent intent = new Intent(MathsticksActivity.this,
					HelpActivity.class);
			startActivity(intent);
			break;
		case R.id.settings:
			Intent myIntent = new Intent(this, MathsticksPreferenceActivity.class);
			startActivity(myIntent);
			break;
		default:
			processed = super.onOptionsItemSelected(item);
			break;
		}

		return processed;
	}

	private ViewFlipper viewFlipper;
	/**
	 * The button to create a new game.
	 */
	private ImageButton newGameButton;
	/**
	 * Button to redo a partially solved game.
	 */
	private ImageButton resetButton;
	private ImageButton showSolutionButton;
	private TextSwitcher moveStatusTextView;
	private TextSwitcher messageTextView;

	private ImageButton newGameButtonSmall;
	private ImageButton resetButtonSmall;
	private ImageButton showSolutionButtonSmall;
	private TextSwitcher moveStatusTextViewSmall;
	private TextSwitcher messageTextViewSmall;

	/**
	 * Darkens an image button while pressed and clears the filter on release or cancel. Returning
	 * false leaves the event unconsumed, so the click listener still fires.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				((ImageButton) v).setColorFilter(0x77000000, PorterDuff.Mode.DARKEN);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				((ImageButton) v).setColorFilter(null);
				break;
			}
			return false;
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Big and small buttons map to the same action, so both panels behave the same.
			if (v.getId() == R.id.NewGameButton
					|| v.getId() == R.id.NewGameButtonSmall) {
				generateAndShowGame();
			} else if (v.getId() == R.id.SolutionButton
					|| v.getId() == R.id.SolutionButtonSmall) {
				showSolution();
			} else if (v.getId() == R.id.ResetButton
					|| v.getId() == R.id.ResetButtonSmall) {
				// Reset replays the same game from its starting symbols, and ends a solution replay.
				leaveSolutionMode();
				showGame(currentGame);
				playSound(resetGameSoundId);
			}
		}
	};

	/**
	 * After an ad loads, the small bottom panel is stretched to the full parent width.
	 */
	AdListener adListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			ViewGroup bottomPanel = (ViewGroup) findViewById(R.id.BottomPanelSmall);

			ViewGroup.LayoutParams params = bottomPanel.getLayoutParams();
			params.width = ViewGroup.LayoutParams.FILL_PARENT;
			bottomPanel.setLayoutParams(params);
		};
	};

	/**
	 * Only the "level" key matters. Changing it replaces the current game with one at the new
	 * level at once.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs,
				String key) {
			if (key.equals("level")) {
				generateAndShowGame();
			}
		}
	};

	/**
	 * At most one automatic reset or new game is tracked in resetOrNewGameRunnable. showGame
	 * cancels it, so a manual action overrides a queued one.
	 */
	Handler resetOrNewGameHandler = new Handler();
	private Runnable resetOrNewGameRunnable;
	
	/**
	 * Each message handler runs a runnable that hides its own message switcher once the delay
	 * passes.
	 */
	Handler messageChangeHandler = new Handler();
	/**
	 * Carries the timed steps of a solution replay. showGame clears it.
	 */
	Handler solutionHandler = new Handler();
	Handler messageChangeHandlerSmall = new Handler();

	/** Ends solution mode and enables both Solution buttons again. */
	private void leaveSolutionMode() {
		// Called by new game, reset and the last replayed move, so Solution becomes usable again
		// after any of them.
		showSolutionMode = false;
		showSolutionButton.setEnabled(true);
		showSolutionButton.setImageResource(R.drawable.show_solution_menu);
		showSolutionButtonSmall.setEnabled(true);
		showSolutionButtonSmall.setImageResource(R.drawable.show_solution_menu);
	}

	/**
	 * Shows the game from its start, then posts one runnable per move at 0, 2000, 4000 ms and so
	 * on; three moves run at 0, 2000 and 4000 ms. Because showGame runs first, any earlier replay
	 * and any queued auto action are cancelled before the new steps are posted.
	 */
	private void showSolution() {
		showSolutionMode = true;
		showSolutionButton.setEnabled(false);
		showSolutionButton.setImageResource(R.drawable.show_solution_menu_disabled);
		showSolutionButtonSmall.setEnabled(false);
		showSolutionButtonSmall.setImageResource(R.drawable.show_solution_menu_disabled);

		showGame(this.currentGame);
		int delay = 0;

		ArrayList<Move> moves = currentGame.getMoves();

		final int DELAY_BEFORE = 2000;

		for (int i = 0; i < moves.size(); i++) {
			final Move move = moves.get(i);
			solutionHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					MovePoint source = move.getSource();
					MovePoint target = move.getTarget();

					// Each move endpoint is turned into its grid button in the layout the game
					// uses.
					final GridButton sourceGridButton = getGridButton(currentGame, source);
					final GridButton targetGridButton = getGridButton(currentGame, target);

					// Checking the source goes through the shared listener and selects the stick.
					// The target check is posted, so it runs in a later message after the
					// selection has been handled, and the listener then treats it as a move.
					sourceGridButton.setChecked(true);
					solutionHandler.post(new Runnable() {

						@Override
						public void run() {
							targetGridButton.setChecked(true);
						}
					});
				}
			}, delay);

			// Each move gets its own 2000 ms slot, which is longer than the 250 ms stick
			// animation.
			delay += DELAY_BEFORE;
		}
	}

	/**
	 * A MovePoint index counts characters of the problem including '=', so indices after '=' shift
	 * down by one. In small "3+4=7", '=' is at 3 and index 4 maps to view 3. The position selects
	 * the grid child.
	 */
	public GridButton getGridButton(Game game, MovePoint point) {
		int indexOfEquals = game.getProblem().indexOf('=');
		GridView gridView;
		if (game.isSmall()) {
			if (point.getIndex() > indexOfEquals)
				gridView = calculatorSmallProblemViews
						.get((point.getIndex() - 1));
			else
				gridView = calculatorSmallProblemViews.get((point
						.getIndex()));
		} else {
			if (point.getIndex() > indexOfEquals)
				gridView = calculatorBigProblemViews.get(point
						.getIndex() - 1);
			else
				gridView = calculatorBigProblemViews.get(point
						.getIndex());
		}

		return (GridButton) gridView.getChildAt(point.getPosition());
	}

	/**
	 * Handles a stick check as a small state machine built on currentlySelectedButton. It can
	 * select a painted stick, ignore a greyed one, deselect the held stick, move the held stick to
	 * a greyed slot, or switch the selection to another painted stick.
	 */
	private final class GridButtonOnCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(final CompoundButton buttonView,
				boolean isChecked) {

			final GridButton gridButton = (GridButton) buttonView;
			final ViewParent parent = gridButton.getParent();
			// Operator views get setComplimentingGridPositions after each select, deselect or move
			// that touches them.
			final boolean clickedOnOperatorView = parent instanceof CalculatorOperatorView;

			// With nothing held, checking a painted stick picks it up.
			if (currentlySelectedButton == null
					&& gridButton.getCurrentState() == GridButton.State.PAINTED) {
				currentlySelectedButton = gridButton;
				playSound(confirmSoundId);
				if (clickedOnOperatorView)
					((CalculatorOperatorView) parent)
							.setComplimentingGridPositions(gridButton);
			} else if (currentlySelectedButton == null
					&& gridButton.getCurrentState() == GridButton.State.GREYED) {
				// With nothing held, a greyed slot only gives a sound, and the selection stays
				// empty.
				playSound(thipSoundId);
			} else if (currentlySelectedButton.equals(buttonView)) {
				currentlySelectedButton.setOnCheckedChangeListener(null);
				currentlySelectedButton.setChecked(false);
				currentlySelectedButton.setOnCheckedChangeListener(listener);
				playSound(textBoxBloopSoundId);
				if (clickedOnOperatorView)
					((CalculatorOperatorView) parent)
							.setComplimentingGridPositions(gridButton);
				currentlySelectedButton = null;
			} else if (gridButton.getCurrentState() == GridButton.State.GREYED) {
				// The target is unchecked silently for the same reason, before the move is
				// animated.
				gridButton.setOnCheckedChangeListener(null);
				gridButton.setChecked(false);
				gridButton.setOnCheckedChangeListener(listener);
				playSound(swishSoundId);

				// The screen offset from source to target drives the slide. Source (100,400) and
				// target (160,400) give xMove 60 and yMove 0.
				int[] sourceLocation = new int[2];
				currentlySelectedButton.getLocationOnScreen(sourceLocation);
				int[] targetLocation = new int[2];
				gridButton.getLocationOnScreen(targetLocation);

				int xMove = targetLocation[0] - sourceLocation[0];
				int yMove = targetLocation[1] - sourceLocation[1];

				Log.d("com.ixdaria.mathsticks", "Animating:xMove:" + xMove + ";yMove:" + yMove);

				Animation buttonMoveAnimation = new TranslateAnimation(
						0, xMove, 0, yMove);
				// A z-adjustment of 1 is Animation.ZORDER_TOP, so the moving stick is drawn above
				// its neighbours.
				buttonMoveAnimation.setZAdjustment(1);
				buttonMoveAnimation.setDuration(250);
				// Captured so the end callback can tell whether the selection it started with is
				// still current.
				final GridButton movingButton = currentlySelectedButton;
				currentlySelectedButton.setOnCheckedChangeListener(null);
				currentlySelectedButton.setChecked(false);
				currentlySelectedButton.setOnCheckedChangeListener(listener);

				// Passing true makes the set's interpolator apply to both the slide and the
				// optional rotation.
				AnimationSet animation = new AnimationSet(true);
				animation
						.setInterpolator(new AccelerateDecelerateInterpolator());
				animation.addAnimation(buttonMoveAnimation);
				// When the two slots differ in orientation, the stick also turns 90 degrees over
				// the same 250 ms, pivoting on its top-left corner by default.
				if (gridButton.getOrientation() != currentlySelectedButton
						.getOrientation()) {
					RotateAnimation rotateAnimation = new RotateAnimation(0, 90);
					rotateAnimation.setDuration(250);
					animation.addAnimation(rotateAnimation);
				}
				animation
						.setAnimationListener(new AnimationListenerAdapter() {

							@Override
							public void onAnimationEnd(Animation animation) {
								// A new game or reset during the animation has dropped this move.
								if (currentlySelectedButton != movingButton)
									return;
								// The move takes effect only here: the target becomes painted and
								// the source greyed.
								gridButton.setCurrentState(GridButton.State.PAINTED);
								currentlySelectedButton
										.setCurrentState(GridButton.State.GREYED);
								if (clickedOnOperatorView)
									((CalculatorOperatorView) parent)
											.setComplimentingGridPositions(gridButton);
								ViewParent currentParent = currentlySelectedButton
										.getParent();
								boolean currentlySelectedIsOperatorView = currentParent instanceof CalculatorOperatorView;

								if (currentlySelectedIsOperatorView)
									((CalculatorOperatorView) currentParent)
											.setComplimentingGridPositions(currentlySelectedButton);
								currentlySelectedButton = null;

								// The recount drives the reset buttons and the status text, so
								// undoing every move disables Reset again.
								final int totalMovesMade = totalMovesMade();
								Log.i("Test", "Total moves made:"
										+ totalMovesMade);
								if (totalMovesMade == 0) {
									resetButton
											.setImageResource(R.drawable.reset_menu_disabled);
									resetButtonSmall
											.setImageResource(R.drawable.reset_menu_disabled);
									resetButton.setEnabled(false);
									resetButtonSmall.setEnabled(false);
								} else {
									resetButton
											.setImageResource(R.drawable.reset_menu);
									resetButtonSmall
											.setImageResource(R.drawable.reset_menu);
									resetButton.setEnabled(true);
									resetButtonSmall.setEnabled(true);
								}

								moveStatusTextView.setText(totalMovesMade + "/"
										+ currentGame.getMoves().size());
								moveStatusTextViewSmall.setText(totalMovesMade
										+ "/" + currentGame.getMoves().size());

								// The expression is judged only when exactly the required number
								// of moves has been made.
								if (totalMovesMade == currentGame.getMoves()
										.size()) {
									String expression = removeSpaces(getCurrentExpression());
									// A replay that reaches its last move just ends solution mode
									// and is neither praised nor failed.
									if (showSolutionMode) {
										leaveSolutionMode();
									} else if (expression.equals(removeSpaces(currentGame.getSolution())) || isCorrectExpression(expression)) {
										playSound(clapSoundId);
										String[] successMessages = getResources()
												.getStringArray(
														R.array.success_messages);
										setMessageTextSmall(
												messageTextViewSmall,
												successMessages[RANDOM
														.nextInt(successMessages.length)]);
										setMessageText(
												messageTextView,
												successMessages[RANDOM
														.nextInt(successMessages.length)]);
										// The runnable is stored so that showGame can cancel it if
										// the player acts first.
										resetOrNewGameRunnable = new Runnable() {

											@Override
											public void run() {
												generateAndShowGame();
											}
										};
										resetOrNewGameHandler
												.postDelayed(
														resetOrNewGameRunnable,
														DELAY_BEFORE_AUTO_RESTART);
									} else {
										playSound(failBeepSoundId);
										String[] errorMessages = getResources()
												.getStringArray(
														R.array.error_messages);
										setMessageTextSmall(
												messageTextViewSmall,
												errorMessages[RANDOM
														.nextInt(errorMessages.length)]);
										setMessageText(
												messageTextView,
												errorMessages[RANDOM
														.nextInt(errorMessages.length)]);
										// A wrong answer puts the same game back after 1.5
										// seconds, so the player can try again.
										resetOrNewGameRunnable = new Runnable() {

											@Override
											public void run() {
												showGame(currentGame);
												playSound(resetGameSoundId);
											}
										};
										resetOrNewGameHandler
												.postDelayed(
														resetOrNewGameRunnable,
														DELAY_BEFORE_AUTO_RESET);
									}
								}
							}
						});
				// The animation runs on the source button. Its listener applies the state change
				// when it ends.
				currentlySelectedButton.startAnimation(animation);
			} else if (gridButton.getCurrentState() == GridButton.State.PAINTED) {
				// Switching to another painted stick drops the old one silently, updates both
				// operator views if needed and selects the new one.
				currentlySelectedButton.setOnCheckedChangeListener(null);
				currentlySelectedButton.setChecked(false);
				currentlySelectedButton.setOnCheckedChangeListener(listener);
				if (clickedOnOperatorView)
					((CalculatorOperatorView) parent)
							.setComplimentingGridPositions(gridButton);
				ViewParent currentParent = currentlySelectedButton.getParent();
				boolean currentlySelectedIsOperatorView = currentParent instanceof CalculatorOperatorView;

				if (currentlySelectedIsOperatorView)
					((CalculatorOperatorView) currentParent)
							.setComplimentingGridPositions(currentlySelectedButton);
				currentlySelectedButton = gridButton;
				playSound(confirmSoundId);

			}
		}
	}

	/**
	 * Builds the move-status views: bold dark grey at 25dip, or 60dip on large or bigger screens.
	 */
	@Override
	public View makeView() {
		TextView t = new TextView(this);
		t.setGravity(Gravity.CENTER);
		t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
		t.setTypeface(Typeface.DEFAULT_BOLD);
		if (isLargeScreen())
			t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
		t.setTextColor(Color.DKGRAY);
		return t;
	}

	/**
	 * Shows the text and restarts the hide timer, so the message vanishes 3000 ms after the latest
	 * update. A second call before then extends the time it stays visible.
	 */
	public void setMessageText(TextSwitcher textView, String text) {
		textView.setVisibility(View.VISIBLE);
		textView.setText(text);
		messageChangeHandler.removeCallbacks(messageChangeRunnable);
		messageChangeHandler.postDelayed(messageChangeRunnable, DELAY_BEFORE_AUTO_RESTART);
	}
	/**
	 * Works like setMessageText but with its own handler and runnable, so the two panels hide
	 * independently.
	 */
	public void setMessageTextSmall(TextSwitcher textView, String text) {
		textView.setVisibility(View.VISIBLE);
		textView.setText(text);
		messageChangeHandlerSmall.removeCallbacks(messageChangeRunnableSmall);
		messageChangeHandlerSmall.postDelayed(messageChangeRunnableSmall, DELAY_BEFORE_AUTO_RESTART);
	}
	
	private Runnable messageChangeRunnable = new Runnable() {
		
		@Override
		public void run() {
			messageTextView.setVisibility(View.GONE);
		}
	};
	private Runnable messageChangeRunnableSmall = new Runnable() {
		
		@Override
		public void run() {
			messageTextViewSmall.setVisibility(View.GONE);
		}
	};

	/**
	 * Splits on '=' and needs exactly two sides. "3+4=" splits into one piece, since trailing
	 * empty strings are dropped, and fails. Each side is evaluated by exp4j and rounded, so
	 * "7/2=4" passes because 3.5 rounds to 4, while "6-1=4" fails with 5 against 4. The three
	 * parse errors caught here are logged and also return false.
	 */
	private boolean isCorrectExpression(String expression) {
		try {
			String[] pieces = expression.split("=");
			// If not exactly two pieces, not a valid expression.
			if (pieces.length != 2) {
				Log.e("Error", "Generated expression is not proper:"
						+ expression);
				return false;
			}

			ExpressionBuilder expr = new ExpressionBuilder(pieces[0]);
			double result = expr.build().calculate();

			expr = new ExpressionBuilder(pieces[1]);
			double result2 = expr.build().calculate();

			if (Math.round(result) != Math.round(result2))
				return false;
			else
				return true;
		} catch (UnknownFunctionException e) {
			Log.e("Error", "Failed to parse user function:" + expression, e);
		} catch (UnparsableExpressionException e) {
			Log.e("Error", "Failed to parse user expression:" + expression, e);
		} catch (EmptyStackException e) {
			Log.e("Error", "Failed to parse user expression:" + expression, e);
		}

		Log.d("MathsticksActivity", "User generated expression is :"
				+ expression);

		return false;
	}

	/**
	 * Only the SMALL size bucket counts as small, while large covers LARGE and every bigger
	 * bucket.
	 */
	public boolean isSmallScreen() {
		return getScreenCategory() == Configuration.SCREENLAYOUT_SIZE_SMALL;
	}
	public boolean isLargeScreen() {
		return getScreenCategory() >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Masks screenLayout down to its size bits so the result compares against the
	 * SCREENLAYOUT_SIZE constants.
	 */
	private int getScreenCategory() {
		return getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
	}
}
