/*
 * Runs one screen of a change-making game: each round a random price and a client payment are
 * drawn, the player moves bills and coins from the store's inventory into a change box, and
 * playRound checks that price plus change equals the payment. The boxes storeBox, changeBox and
 * clientPaymentBox, together with amountToPay and earnedMoney, are the shared state that every
 * handler reads and updates. Progress counters and a full snapshot go to the "keteKambioGame"
 * preferences file and are read back by loadState on each resume, while settings come from
 * "keteKambioPref". One of two displays is driven, TableroView boards when animated is set or
 * CashPanelPair scroll views when inanimated is set. onCreate must load preferences before
 * inflating a layout, and must build the boxes before the store panels iterate storeBox.
 */
package com.cytenex.keteKambio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Iterator;
import java.util.Locale;

public class ActivityJuego extends Activity
{
	/**
	 * Holds the client's box given through setCurrency, builds each client payment with
	 * changeByType and settles a sale with apply.
	 */
	private ChangeMaker saleManager;
	/**
	 * Created with 180000 ms and a 1000 ms tick when a game starts, or rebuilt with the saved
	 * remaining time in loadState; it is null until one of those runs.
	 */
	private GameTimer timer;
	/**
	 * What the client hands over for the current price; replaced by the result of changeByType
	 * every round.
	 */
	private CashState clientPaymentBox;
	/**
	 * Bills and coins the player has taken out of storeBox for this round; reset to empty when
	 * each round begins.
	 */
	private CashState changeBox;
	/**
	 * Built only in inanimated mode, so both scroll views stay null in animated mode.
	 */
	private CashPanelPair clientScrollView;
	private CashPanelPair changeScrollView;
	/**
	 * Built only in animated mode; both boards stay null otherwise.
	 */
	private TableroView clientDisplay;
	private TableroView cashDisplay;
	/**
	 * Sum of the prices of the sales completed in this game, rounded to cents after each addition.
	 */
	Double earnedMoney = 0.0;
	/**
	 * Price of the current item in currency units with two decimals; zero before the first round
	 * and after a level is completed.
	 */
	private Double amountToPay = 0.0;
	boolean musicPaused = false;
	/**
	 * True from the first press of the start button until a level is completed; it decides whether
	 * playRound starts a game or checks a sale, and whether onPause saves the state.
	 */
	boolean playing = false;
	/**
	 * Static so it keeps its value across instances; runs from 1 to 5 and is persisted under
	 * "nivel".
	 */
	public static int level = 1;
	public static boolean musicEnabled = true;
	public static boolean soundEnabled = true;
	public static boolean cashSoundEnabled = true;
	TextView timeTextView;
	public MediaPlayer mediaPlayer; //****Music

	private TextView saleTextView;
	public CashState storeBox;
	BillPanel storeBills;
	BillPanel storeCoins;
	/**
	 * ISO 4217 code read from the "moneda" preference, default "EUR", and passed to
	 * Currency.getInstance and to every box.
	 */
	public static String currency = "";
	
	/**
	 * Per-level lists of type hints for changeByType; one entry is drawn at random each round, and
	 * higher levels have more entries to draw from.
	 */
	int[]  level1ChangeTypes = { 1, 3, 10 };
	int[] level2ChangeTypes = { 1, 3, 70, 10 };
	int[] level3ChangeTypes = { 1, 2, 3, 70, 80, 10};
	int[] level4ChangeTypes = { 80, 2, 70, 1, 3, 9, 10 };
	int[] level5ChangeTypes = { 6, 2, 80, 81, 82, 1, 70, 71, 72, 9, 3, 10 };

	/**
	 * Ids returned by soundPool.load; the play helpers below rely on loadSounds having set them.
	 */
	public static int soundClink, soundLaugh, soundSorry, soundExplosion, soundGameOver, soundCorrect, soundChangeOk,
		soundChangeNotOk;
	/**
	 * Read from two separate preference keys whose defaults are opposite, so by default exactly
	 * one is true.
	 */
	public static boolean animated = false;
	public static boolean inanimated = false;
	private static Typeface lcdFont;
	/**
	 * Hint drawn by playRound for the current round; onClickConfigurar resets it to the first
	 * entry of the level 1 list.
	 */
	public static int selectedChangeType = 0;
	/**
	 * Static, so one pool with up to five simultaneous streams is shared by every instance and
	 * kept across recreations.
	 */
	public static SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

	/**
	 * Uses German number conventions with the symbol of the given currency, so
	 * formatCurrency("EUR", 12.5) gives "12,50 €"; Currency.getInstance throws
	 * IllegalArgumentException for an unknown code.
	 */
	public static String formatCurrency(String code, double value)
	{
		Currency currency = Currency.getInstance(code);
		NumberFormat format = NumberFormat.getCurrencyInstance(Locale.GERMANY);
		format.setCurrency(currency);
		return format.format(value);
	}

	/**
	 * Nine one-second passes alternate fade-out and fade-in, about nine seconds in all; fillAfter
	 * is not set, so the button is drawn fully opaque once the animation ends.
	 */
	private void blinkButton(Button b)
	{
		Animation animation1 = new AlphaAnimation(1.0f, 0.0f); // Change alpha from fully visible to invisible
		animation1.setDuration(1000); // duration - one second
		animation1.setInterpolator(new LinearInterpolator()); // do not alter
															 // animation rate
		animation1.setRepeatCount(8); // Repeat animation eight times
		animation1.setRepeatMode(Animation.REVERSE); // Reverse animation at the
													 // end so the button will
													 // fade back in
		b.startAnimation(animation1);
	}
	
	/**
	 * The two text views are updated on every call; in animated mode the boards are redrawn only
	 * when refresh is true, while in inanimated mode the scroll views are refreshed regardless of
	 * refresh.
	 */
	private void refreshScreen( boolean refresh )
	{
		// Client view - inanimated mode
		((TextView) findViewById(R.id.textViewDineroGanado)).setText( formatCurrency( currency, earnedMoney ) );
		saleTextView.setText( formatCurrency( currency, amountToPay ) );
			
		boolean client_change = false;
		// Client view - animated mode
		if ( animated ) 
		{
			if ( refresh )
			{
				client_change = ! clientDisplay.placeAndCheck(this);		
				clientDisplay.showState( clientPaymentBox );
			}			
		}
		else
		{
			clientScrollView.refreshCashAndScroll( clientPaymentBox );
		}

		// Cash register - animated mode
		if ( animated ) 
		{
			if ( refresh )
			{
				cashDisplay.placeAndCheck(this);
				// The board is placed and its background painted before showState draws the change
				// box.
				cashDisplay.paintBackground();
				cashDisplay.showState( changeBox );
			}
		}
		else
		{
			if ( client_change ) clientDisplay.showState( clientPaymentBox );
			changeScrollView.refreshCash(changeBox);
			changeScrollView.enable();
		}

		// Refresh shop's complete inventory regardless of animated or inanimated
		storeBills.showBills( storeBox );
		storeCoins.showCoins( storeBox );
	}

	/**
	 * Masks the size bits of screenLayout and compares them with LARGE, so large and extra-large
	 * screens return true.
	 */
	public static boolean isLargeScreen(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}	
	
	/**
	 * Written synchronously with commit; playRound adds one per failed check and resetGame sets it
	 * back to zero.
	 */
	private void saveErrors( int error_count )
	{
		SharedPreferences prefs;
		SharedPreferences.Editor editor;
		
		prefs = getSharedPreferences("keteKambioGame", Context.MODE_PRIVATE );
		editor = prefs.edit();
		editor.putInt( "errores", error_count );		
		editor.commit();
	}
	
	/**
	 * Math.random lies in [0,1), is scaled to cents and rounded with rint; for example, at level
	 * 2, 0.12345 × 25000 = 3086.25 rounds to 3086, giving 30.86. Rounding can reach the maximum
	 * exactly, so level 1 spans 0.00 to 100.00. Levels 4 and 5 share the 1000 cap, and any other
	 * level returns 0.0.
	 */
	private double randomAmount(int level) 
	{
		double amount = 0.0, raw;
		int raw_int;
		// Random amounts with cents, up to a maximum that grows with the level
		switch ( level )
		{
			case 1:
				raw = Math.random() * 100.0 * 100.0;
				raw_int = (int) Math.rint( raw );
				amount = raw_int / 100.0;
				break;
			case 2:
				raw = Math.random() * 250.0 * 100.0;
				raw_int = (int) Math.rint( raw );
				amount = raw_int / 100.0;
				break;
			case 3:
				raw = Math.random() * 500.0 * 100.0;
				raw_int = (int) Math.rint( raw );
				amount = raw_int / 100.0;
				break;
			case 4:
				raw = Math.random() * 1000.0 * 100.0;
				raw_int = (int) Math.rint( raw );
				amount = raw_int / 100.0; 
				break;
			case 5:
				raw = Math.random() * 1000.0 * 100.0;
				raw_int = (int) Math.rint( raw );
				amount = raw_int / 100.0;
				break;
		}
		return amount;		
	}

	/**
	 * Stored as a float under "efectivoInicial"; resetGame writes it once at the start of each
	 * game.
	 */
	private void saveInitialCash( double initial_cash )
	{
		SharedPreferences prefs;
		SharedPreferences.Editor editor;
		
		prefs = getSharedPreferences("keteKambioGame", Context.MODE_PRIVATE );
		editor = prefs.edit();
		editor.putFloat( "efectivoInicial", (float) initial_cash );

		editor.commit();
	}

	/**
	 * Each helper plays at full volume on both channels, priority 0, with no loop and at normal
	 * rate.
	 */
	public static void playClink()
	{
		soundPool.play(soundClink, 1, 1, 0, 0, 1);
	}

	public static void playLaugh()
	{
		soundPool.play(soundLaugh, 1, 1, 0, 0, 1);
	}

	public static void playSorry()
	{
		soundPool.play(soundSorry, 1, 1, 0, 0, 1);
	}

	public static void playGameOver() {
		soundPool.play(soundGameOver, 1, 1, 0, 0, 1);
	}

	public static void playExplosion() {
		soundPool.play(soundExplosion, 1, 1, 0, 0, 1);
	}

	public static void playChangeOk() {
		soundPool.play(soundChangeOk, 1, 1, 0, 0, 1);
	}

	public static void playChangeNotOk()
	{
		soundPool.play(soundChangeNotOk, 1, 1, 0, 0, 1);
	}
	
	// Build the client's box: two of the first bill, twenty of every other bill and ten of every coin
	private CashState buildClientBox() throws LoadException
	{
		// Each call builds a fresh CashState, so handing it to setCurrency replaces every count in
		// the client's previous box.
		CashState box;
		Iterator<CashEntry> i;
		boolean first;
		
		box = new CashState( this, currency, ImageCache.select( currency ) );
		
		// Build the bill denominations here
		i = box.getInventory().billIterator();
		first = true;
		while ( i.hasNext() )
		{ 
			CashEntry ce = i.next();
			// Only the first entry returned by billIterator gets two; which bill that is follows
			// the inventory's iteration order.
			if ( first ) { ce.setCount(2); first = false; }
			else ce.setCount(20);
		}
		
		// Build the coin denominations here
		i = box.getInventory().coinIterator();
		while ( i.hasNext() )
		{       
			CashEntry ce = i.next();
			ce.setCount(10);
		}
		
		return box;
	}
	
	// Leave the first bill as it is, set every other bill to five
	private void distributeStoreBills()
	{
		// ce is kept outside the loops so that, after the coin loop, it still refers to the last
		// entry visited.
		CashEntry ce = null;
		Iterator<CashEntry> i;
		boolean first;

		i = storeBox.getInventory().billIterator();
		first = true;
		while ( i.hasNext() )
		{
			if ( first ) 
			{ 
				// The first bill is skipped and keeps whatever count the CashState constructor
				// gave it.
				i.next();
				first = false;
			}
			else
			{
				ce = i.next();
				ce.setCount( 5 );
			}
		}

		// Every coin to ten, the last one to fifteen
		i = storeBox.getInventory().coinIterator();
		while ( i.hasNext() )
		{
			ce = i.next();
			ce.setCount( 10 );
		}

		// ce is normally the last coin from coinIterator here; it stays null only when neither
		// loop assigned it.
		if ( ce != null ) ce.setCount(15);
	}

	// Loads the music and the sound effects
	private void loadSounds()
	{
		// loadSounds runs from onCreate and again from loadState on every resume, so the previous
		// player is released before a new one is created.
		if ( mediaPlayer != null ) mediaPlayer.release();
		mediaPlayer = MediaPlayer.create(this, R.raw.spybreak400);
		
		soundClink = soundPool.load(this, R.raw.clink, 1);
		soundLaugh = soundPool.load(this, R.raw.risa, 1);
		soundSorry = soundPool.load(this, R.raw.losiento, 1);
		soundGameOver = soundPool.load(this, R.raw.finalpartida, 1);
		soundExplosion = soundPool.load(this, R.raw.explosion, 1);
		soundCorrect = soundPool.load(this, R.raw.corregir, 1);
		soundChangeOk = soundPool.load(this, R.raw.cambiook, 1);
		soundChangeNotOk = soundPool.load(this, R.raw.cambionok, 1);
	}

	/**
	 * The first call after playing is false starts a game; later calls check the current sale, and
	 * a failed check returns early with the same price so the player can keep adjusting. A
	 * successful check moves the payment into the store and records the sale. Both the start and
	 * success paths then draw a new price, a hint and a client payment, and end with a level-up
	 * check.
	 */
	private void playRound() throws LoadException
	{
		int[] changeTypes;

		// 'playing' means in this case that the player started the game.
		if ( playing == false )
		{
			Button startButton;

			startButton = (Button) findViewById(R.id.button1);
			if ( level == 5 )
				startButton.setText(getResources().getString(R.string.titulo_boton_cambiar)+ " " + getResources().getString(R.string.nivel) + "   EXTREMO");     
			else 
				startButton.setText(getResources().getString(R.string.titulo_boton_cambiar)+ " " + getResources().getString(R.string.nivel) + "  " + level);  
			blinkButton(startButton); 
			// Build a new timer
			timer = new GameTimer(this, 180000, 1000);
			timer.start();

			storeBills.enable();
			storeCoins.enable();

			timeTextView.setTextColor(Color.rgb(0, 255, 0));

			// Reset the earned money total
			earnedMoney = 0.0;

			changeBox.reset();
			
			clientPaymentBox = new CashState( this, currency, ImageCache.select( currency ) );
			
			playing = true;
			amountToPay = randomAmount( level );

			// Save this initial state
			resetGame();
		}
		else if ( ! isPaymentComplete() )
		{
			// The error count lives only in preferences, so it is read and rewritten on each
			// failed check.
			saveErrors( getErrors() + 1 );			
			if ( soundEnabled ) playChangeNotOk();
			return;
		}
		else
		{
			if ( soundEnabled ) playChangeOk();

			// The client's payment joins the store's till before the final cash total is recorded.
			storeBox.add( clientPaymentBox );
			saveFinalCash( storeBox.totalValue() );

			// Add 1 to the number of sold items
			saveSoldCount( getSoldCount() +1 ); 

			try 
			{ 
				// An InsufficientCashException here is only printed. The sale is still counted and its
				// price still added to earnedMoney below.
				saleManager.apply( clientPaymentBox, changeBox );
			}
			catch ( InsufficientCashException ice )
			{
				ice.printStackTrace();
			}

			// The price is credited even when apply threw, as the existing note says.
			earnedMoney = earnedMoney + amountToPay;

			// Round earned money to two digits
		    earnedMoney = (int) Math.round( earnedMoney * 100 ) / 100.0;

			// Set the total amount of sales in the win interface to get from preferences...
			saveTotalSales( earnedMoney );
		}

		// Reached after a game starts or a sale succeeds, never after a failed check.
		amountToPay = randomAmount( level );
		
		try
		{
			// This looks complicated but isn't: level specific change types defined in level-specific arrays.
			switch ( level )
			{
				case 1: 
					changeTypes = 	level1ChangeTypes;
					// The index is the floor of random × length; with length 3 and random 0.7, 2.1
					// floors to 2 and the hint becomes 10.
					selectedChangeType = changeTypes[ (int) (Math.random() * changeTypes.length) ];	
					break;
				case 2:
					changeTypes = 	level2ChangeTypes;
					selectedChangeType = changeTypes[ (int) (Math.random() * changeTypes.length) ];	
					break;
				case 3:	
					changeTypes = 	level3ChangeTypes;
					selectedChangeType = changeTypes[ (int) (Math.random() * changeTypes.length) ];	
					break;
				case 4:
					changeTypes = 	level4ChangeTypes;
					selectedChangeType = changeTypes[ (int) (Math.random() * changeTypes.length) ];	
					break;
				case 5:
					changeTypes = level5ChangeTypes;
					selectedChangeType = changeTypes[ (int) (Math.random() * changeTypes.length) ];
					break;
			}
			
			// Builds the client's payment for the price in cents, using selectedChangeType as the type
			// hint. NoChangeException means no payment could be formed from the client's current
			// box.
			clientPaymentBox = saleManager.changeByType( toCents( amountToPay ).intValue(), Integer.valueOf( selectedChangeType ) );
		}
		catch ( NoChangeException nce )
		{
			// If no payment could be built, refill the client's box and try again
			saleManager.setCurrency( buildClientBox(), currency );
			try { clientPaymentBox = saleManager.changeByType( toCents( amountToPay ).intValue(), Integer.valueOf( selectedChangeType ) ); } catch ( NoChangeException e ) { }
		}

		// The player begins every round with an empty change box.
		changeBox.reset();
		// playing is true on every path that reaches this line, so the animated boards are always
		// redrawn here.
		refreshScreen( playing );

		// Finalize the level and proceed up if the count of sold items reached 7.
		if ( level < 5 && getSoldCount() > 6 )
		{
			Button startButton;
			// Inform of completed level.
			if ( soundEnabled ) { mediaPlayer.stop(); mediaPlayer.prepareAsync(); playGameOver(); }

			showLevelCompleted();

			level = level + 1;
			timer.stop();

			// With playing false, the next press of the start button starts a new game at the
			// raised level.
			playing = false;

			// Reset preferences implying game over
			clientPaymentBox.reset();
			changeBox.reset();	
			amountToPay = 0.0;

			storeBills.disable();
			storeCoins.disable();

			refreshScreen(true);

			startButton = (Button) findViewById( R.id.button1 );
			startButton.setText(getResources().getString(R.string.titulo_boton_empezar));

			blinkButton(startButton); // Parpadeo
		}
	}

	/**
	 * The price is converted to cents and added to the change total, then compared with the
	 * payment; for a price of 12.35 and a payment totalling 2000, the check passes when the change
	 * box totals 765.
	 */
	private boolean isPaymentComplete()
	{
		return CashState.sameAmount( (int) Math.round( amountToPay * 100.0 ) + changeBox.totalValue(), clientPaymentBox.totalValue() );
	}

	/**
	 * For example, 12.35 becomes 1235 when the flag is set and 12 when it is not.
	 */
	public Integer toCents( Double amount )
	{
		// Scaled by 100 and rounded when the inventory's flag is set, otherwise truncated
		if ( storeBox.getInventory().getUsesCents() )
		{	
			// Rounded as isPaymentComplete does. When the inventory flag is off, the cents are
			// dropped entirely.
			return (int) Math.round( amount * 100.0 );
		}
		else
		{
			return amount.intValue();	
		}	
	}
	
	// Saves the game state to the game preferences
	public void saveState()
	{
		SharedPreferences prefs;
		SharedPreferences.Editor editor;
		
		prefs = getSharedPreferences("keteKambioGame", Context.MODE_PRIVATE );
		editor = prefs.edit();
	
		editor.putBoolean( "jugando", ( playing && (timer.remainingMillis > 0) ) );
		editor.putInt( "nivel", level );
		editor.putFloat( "dineroGanado", earnedMoney.floatValue() );
		editor.putFloat( "importeAPagar", amountToPay.floatValue() );
		storeBox.saveTo( "cajaTienda", editor );
		changeBox.saveTo( "cajaCambio", editor );
		clientPaymentBox.saveTo( "cajaPagoCliente", editor );
		editor.putLong( "tiempo", timer != null ? timer.remainingMillis : 0 );	
		editor.putLong( "posCancion", mediaPlayer.getCurrentPosition() );	

		editor.commit();
	}	

	/**
	 * Rewritten after every successful sale and when a game starts.
	 */
	public void saveFinalCash( double final_cash )
	{
		SharedPreferences prefs;
		SharedPreferences.Editor editor;
		
		prefs = getSharedPreferences("keteKambioGame", Context.MODE_PRIVATE );
		editor = prefs.edit();
		editor.putFloat( "efectivoFinal", (float) final_cash );
		
		editor.commit();
	}

	/**
	 * Read back by getSoldCount for the level-up check, which compares it with 6.
	 */
	public void saveSoldCount( int sold_count )
	{
		SharedPreferences prefs;
		SharedPreferences.Editor editor;
		
		prefs = getSharedPreferences("keteKambioGame", Context.MODE_PRIVATE );
		editor = prefs.edit();
		editor.putInt( "nArticulosVendidos", sold_count );
		
		editor.commit();
	}

	/**
	 * Moves one unit of the given face value and type from the store to the change box. onCreate
	 * registers bills with type 1 and coins with type 2.
	 */
	public void selectItem(Integer faceValue, Integer type) throws LoadException
	{
		storeBox.removeCount( faceValue, type, 1 );
		changeBox.addCount( faceValue, type, 1 );
		
		// Update the inventory view - animated mode
		if ( animated )
		{		
			cashDisplay.showState( changeBox );				
		}

		// Update the inventory view - inanimated mode
		else
		{
			changeScrollView.refreshCash( changeBox );
		}
	}
	
	/**
	 * Returns 0 when no error count has been saved yet.
	 */
	public int getErrors()
	{
		SharedPreferences prefs;
		
		prefs = getSharedPreferences("keteKambioGame", Context.MODE_PRIVATE );
		return prefs.getInt("errores", 0 );
	}

	/**
	 * Stores earnedMoney as a float under "importeTotalVentas" after each sale.
	 */
	public void saveTotalSales( double earned_money )
	{
		SharedPreferences prefs;
		SharedPreferences.Editor editor;
		
		prefs = getSharedPreferences("keteKambioGame", Context.MODE_PRIVATE );
		editor = prefs.edit();
		editor.putFloat( "importeTotalVentas", (float) earned_money );
		
		editor.commit();
	}

	/**
	 * Returns false when the change box holds none of that item or the lookup throws
	 * LoadException. The change view is refreshed in every case.
	 */
	public boolean removeItem(Integer faceValue, Integer type )
	{
		boolean rv;
		
		rv = true;
		
		try 
		{
			CashEntry ce = changeBox.getInventory().findByType( faceValue, type );
			if ( ce.getCount() > 0 )
			{
				storeBox.addCount( faceValue, type, 1 );
				changeBox.removeCount( faceValue, type, 1 );
			}
			else
			{
				rv = false;
			}
		} catch ( LoadException le )
		{ 
			rv = false; 
		}
		
		// Update the change view
		if ( animated )
		{		
			cashDisplay.showState( changeBox );				
		}
		else
		{
			changeScrollView.refreshCash( changeBox );
		}
		
		return rv;
	}

	public int getSoldCount()
	{
		SharedPreferences prefs;
		int item_count;
		
		prefs = getSharedPreferences("keteKambioGame", Context.MODE_PRIVATE );
		item_count = prefs.getInt("nArticulosVendidos", 0 );
		return item_count;
	}
	
	/**
	 * Runs when a game starts, so the initial and final cash both equal the current store total
	 * and the counters start from zero.
	 */
	public void resetGame()
	{
		// Update the initial cash and non-persistent game elements from the current state
		saveInitialCash( storeBox.totalValue() );
		saveFinalCash( storeBox.totalValue() );
		saveSoldCount( 0 );
		saveErrors( 0 );
		saveTotalSales( 0 );		
	}
	
	// Starts the music and plays a round
	public void devolverCambio()
	{
		Button b = (Button) findViewById( R.id.buttonConf );
		b.setTextColor( Color.RED );
		b.setText(getString(R.string.falta_dinero));
		
		if(musicEnabled)
		{
			mediaPlayer.start(); //****inicia música
		}
		
		try 
		{ 
			playRound(); 
		}
		catch (LoadException e1) 
		{ 
		}
	}

	/**
	 * Sounds and preferences are reloaded first, because the restore below uses mediaPlayer and
	 * the animated flag. When no running game was saved, only refreshScreen runs, using the
	 * playing value just read.
	 */
	public void loadState()
	{
		SharedPreferences prefs;
		long time, position;
		Button b;
		
		loadSounds();
		
		loadPreferences();

		prefs = getSharedPreferences("keteKambioGame", Context.MODE_PRIVATE );
		// Replaces the in-memory flag with the saved one, which is false when nothing has been
		// saved.
		playing = prefs.getBoolean("jugando", false );
		time = prefs.getLong("tiempo", 0 );
		level = prefs.getInt("nivel", 1 );

		// If the game is being played and the timer's value hasn't expired, restore the saved state
		if ( playing && time > 0 )
		{
			// Reload the game and state as saved before
			earnedMoney = (double) prefs.getFloat("dineroGanado", 0 );
			amountToPay	= (double) prefs.getFloat("importeAPagar", 0 );
			try 
			{
				storeBox.loadFrom( "cajaTienda", this, prefs );				
				changeBox.loadFrom( "cajaCambio", this, prefs );				
				clientPaymentBox.loadFrom( "cajaPagoCliente", this, prefs );		
			}
			catch ( LoadException le )
			{
			}
			
			// Reset the countdown timer
			if ( timer != null ) timer.stop();
			// The countdown continues from the saved remaining time instead of starting again from
			// three minutes.
			timer = new GameTimer( this, time, 1000 );
			timer.start();
			
			if ( musicEnabled && !mediaPlayer.isPlaying() )
			{
				position = prefs.getLong("posCancion", 0 );
				mediaPlayer.seekTo( (int) position );
				mediaPlayer.start();
				musicPaused = false;				
			}
			
			try {
				// The animated board is rebuilt so it shows the restored boxes.
				if ( animated ) cashDisplay.init( this, storeBox, changeBox );
			} catch ( LoadException le )
			{
				
			}

			storeBills.enable();
			storeCoins.enable();
			
			// Make these buttons as they were to be pressed
			b = (Button) findViewById( R.id.buttonConf );
			b.setTextColor( Color.RED);
			b.setText(getString(R.string.falta_dinero));

			b = (Button) findViewById( R.id.button1 );
			b.setText(getResources().getString(R.string.titulo_boton_cambiar)+ " " + getResources().getString(R.string.nivel) + "  " + level);			
		}

		refreshScreen( playing );
	}
	
	/**
	 * The OK button is handled by a JuegoDialogListener bound to this activity.
	 */
	public void showLevelCompleted()
	{
		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.nivel_superado))
		.setMessage(getResources().getString( R.string.aviso_nivel_superado ) )
		.setPositiveButton(android.R.string.ok, new JuegoDialogListener(this) )
		.show();
	}
	
	/**
	 * Settings come from "keteKambioPref" and the level from "keteKambioGame"; on a large screen
	 * the defaults are animated true and inanimated false, and the reverse otherwise.
	 */
	public void loadPreferences()
	{
		SharedPreferences prefs;
		
		prefs = getSharedPreferences("keteKambioPref", Context.MODE_PRIVATE );

		musicEnabled = prefs.getBoolean("musica", true );
		soundEnabled = prefs.getBoolean("sonido", true );

		// By default large screens use the animated version
		animated = prefs.getBoolean("animado", isLargeScreen( this ));		
		inanimated = prefs.getBoolean("inanimado", !isLargeScreen( this ));

		currency = prefs.getString( "moneda", "EUR" );

		prefs = getSharedPreferences("keteKambioGame", Context.MODE_PRIVATE );
		level = prefs.getInt("nivel", 1 );

		// cashDisplay is still null during the call from onCreate, because the boards are built
		// later there.
		if ( cashDisplay != null && animated )
		{
			cashDisplay.setSonido( soundEnabled );
		}
	}
	
	/**
	 * Opens ActivityResultados and finishes this activity, so the game screen is not kept
	 * underneath.
	 */
	public void openResults()
	{
		//show results
		Intent i = new Intent( this, ActivityResultados.class );
		if(soundEnabled)
			playGameOver();

		startActivity( i );
		finish();
	}

	/**
	 * Acts only while a game runs. If the price in cents is below the payment total, the not-ok
	 * sound plays. Otherwise the change goes back to the store and a new client payment is built
	 * for the same price, refilling the client's box when NoChangeException is thrown; for a price
	 * of 20.00 and a payment of 2000, the second path runs.
	 */
	public void onClickConfigurar()
	{
		if (playing)
		{
			if (  toCents(amountToPay) < clientPaymentBox.totalValue() )
			{
				if(soundEnabled) 
					playChangeNotOk();
			}
			else
			{
				if(soundEnabled) { playChangeOk(); playSorry(); }
				try 
				{   
					// The change returns to the store before changeBox is reset below, so no unit
					// is lost.
					storeBox.add(changeBox);   
					selectedChangeType = level1ChangeTypes[0]; 
					clientPaymentBox = saleManager.changeByType( toCents( amountToPay ).intValue(), Integer.valueOf( selectedChangeType ) ); 
				} 
				catch ( NoChangeException nce )
				{
					try 
					{ 
						saleManager.setCurrency( buildClientBox(), currency );
						clientPaymentBox = saleManager.changeByType( toCents( amountToPay ).intValue(), Integer.valueOf( selectedChangeType ) ); 
					}
					catch ( NoChangeException nce_again ) { }
					catch (LoadException e) { }
				}
				catch ( LoadException le ) { }
				
				changeBox.reset();
				refreshScreen(playing);
			}			
		}		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged( newConfig );		
	}
	
	/**
	 * Sounds and preferences load before setContentView because the animated and inanimated flags
	 * choose the layout. The boxes and the client box for saleManager are built before the store
	 * panels iterate storeBox.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		loadSounds();

		// Loads the preferences, currency included
		loadPreferences();
	
		if(animated)
			setContentView(R.layout.activity_juego_animado);
		if(inanimated)
		{
			// requestWindowFeature must come before setContentView, or Android throws an
			// exception.
			requestWindowFeature( Window.FEATURE_NO_TITLE );
			setContentView(R.layout.activity_juego_inanimado);
		}
		
		// Caches to access keteKambio denominations
		try	
		{
			// Each of the three boxes is given its own image cache for the current currency.
			changeBox = new CashState( this, currency, 	ClearingImageCache.select( currency ) );
			storeBox = new CashState( this, currency,  ResettingImageCache.select( currency ) );
			clientPaymentBox = new CashState( this, currency, ImageCache.select( currency ) );
			saleManager = new ChangeMaker( this, 0 );
			saleManager.setCurrency( buildClientBox(), currency );
			distributeStoreBills();
		} 
		catch ( LoadException e1 )
		{}

		// Inanimated version: build the scroll views
		try
		{
			if (inanimated)
			{
				clientScrollView = new CashPanelPair( this, (LinearLayout) findViewById(R.id.visorScrollClienteB), (LinearLayout) findViewById(R.id.visorScrollClienteM) );
				clientScrollView.disable();
				changeScrollView = new CashPanelPair( this, (LinearLayout) findViewById(R.id.visorScrollCambioB), (LinearLayout) findViewById(R.id.visorScrollCambioM) );
			}
		}
		catch ( LoadException le ) { }

		// Build tableros
		if ( animated )
		{
			clientDisplay = new TableroView(this);
			clientDisplay.setVisorTouchAllowed( false );
			cashDisplay = new TableroView(this);
			try 
			{
				// Both boards are initialised with the same store and change boxes.
				cashDisplay.init(this, storeBox, changeBox);
				clientDisplay.init( this, storeBox, changeBox );
			} catch (LoadException e) {				
			}
			cashDisplay.setVisorTouchAllowed( true );
			((RelativeLayout) findViewById(R.id.FrameLayoutVisorCliente)).addView(clientDisplay);
			((RelativeLayout) findViewById(R.id.FrameLayoutVisorCaja)).addView(cashDisplay); 
			cashDisplay.setSonido( soundEnabled );
		}

		// Continue with common game settings: 
		saleTextView = (TextView) findViewById(R.id.textVentaArticulo);
		// The LCD font is loaded from the app's assets and used for the price display.
		lcdFont = Typeface.createFromAsset(getAssets(), "LCD.ttf");
		saleTextView.setTypeface(lcdFont);

		timeTextView = (TextView) findViewById(R.id.textViewTiempo);

		Button b = (Button) findViewById( R.id.button1 );
		b.setOnClickListener( new ReturnChangeClickListener( this ) );
		if ( level < 5 )
			b.setText( getResources().getString(R.string.titulo_boton_empezar)+ " " + getResources().getString(R.string.nivel) + " " + level);
		else
			b.setText( getResources().getString(R.string.titulo_boton_empezar)+ " " + getResources().getString(R.string.nivel) + " " + getResources().getString(R.string.titulo_boton_nivel_extremo));
		blinkButton(b); // Parpadeo primer boton

		Button btnConf = (Button) findViewById( R.id.buttonConf );
		btnConf.setOnClickListener( new ConfigureClickListener( this ) );
		// A fully transparent colour hides the label until devolverCambio turns it red.
		btnConf.setTextColor(Color.argb(0, 0, 0, 0));

		playing = false;

		// Store panels for bills and coins
		storeBills = new BillPanel( this, (LinearLayout) findViewById( R.id.cajaTiendaBilletes ) );

		Iterator<CashEntry> i = storeBox.getInventory().billIterator();
		while( i.hasNext() ) 
		{ 
			CashEntry ce = i.next();
			// Bills are registered with type 1, and with the counts distributeStoreBills just set.
			storeBills.addBill( ce.getDrawable(1), ce.getGrayDrawable(1), ce.getFaceValue(), 1, ce.getCount() );
		}

		storeCoins = new BillPanel( this, (LinearLayout) findViewById( R.id.cajaTiendaMonedas ) );
		
		i = storeBox.getInventory().coinIterator();
		while( i.hasNext() ) 
		{ 
			CashEntry ce = i.next();
			// Coins are registered with type 2.
			storeCoins.addBill( ce.getDrawable(2), ce.getGrayDrawable(2), ce.getFaceValue(), 2, ce.getCount() );
		}

		// The panels stay disabled until playRound enables them when a game starts.
		storeBills.disable();
		storeCoins.disable();

		refreshScreen(playing);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Releases the player created by the most recent loadSounds call.
		mediaPlayer.release();
	}
	
	/**
	 * Only a running game is paused and saved; musicPaused records that the music was playing when
	 * paused.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();

		if (playing)
		{
			if (mediaPlayer.isPlaying()) //****Pausa la música
			{
				mediaPlayer.pause();
				musicPaused = true;
			}
			
			// Any exception from pausing the timer is ignored so that saveState still runs.
			try { timer.pause(); }
			catch ( Exception e ) { }
			saveState();
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		
		// Restarts the clock of a running game and rereads settings that may have changed while
		// the screen was hidden.
		if ( playing ) timer.start();
		loadPreferences();
	}

	/**
	 * Left empty without calling super, so the framework's default restoration of view state does
	 * not run; the game state is restored from preferences instead.
	 */
	@Override 
	public void onRestoreInstanceState( Bundle savedInstanceState )
	{
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// loadState may replace this timer with one rebuilt from the saved remaining time; any
		// exception it throws is ignored.
		if ( playing ) timer.start();
		try { loadState(); } catch ( Exception e ) { }
	}
	
	@Override
	public void onSaveInstanceState( Bundle savedInstanceState )
	{
		super.onSaveInstanceState(savedInstanceState);
		// Also writes the full snapshot to preferences, which is where loadState reads it from.
		saveState();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		// Music is stopped only during a game; on resume, loadState calls loadSounds, which
		// replaces the stopped player with a new one.
		if ( playing && musicEnabled )
		{
			mediaPlayer.stop();
		}
	}
}
