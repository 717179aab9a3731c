/*
 * Drives MainScreen through Robolectric and provides the static helpers that CardTest reuses.
 * start builds, and runs up to the resumed state, whatever activity an intent names. launch does
 * this with the manifest's launcher intent. thumbnails flattens the table of rows into one list in
 * grid order. clickOnLatestDialog checks the newest alert's title, clicks a button, then drains
 * the main looper so the click's effects land before any assertion. The tests cover how many
 * thumbnails fit per row at several densities, the order of the thumbnails, and the
 * confirm-before-exit dialog on Back.
 */
package com.solvilor.christmaswallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/** Starts the activity that an intent names, as the system does for a launcher or an app. */
	static Activity start( Intent intent ) throws Exception {
		// asSubclass makes a class that is not an Activity fail here instead of inside
		// Robolectric.
		Class<? extends Activity> activityClass =
				Class.forName( intent.getComponent().getClassName() ).asSubclass( Activity.class );
		// setup runs create, start and resume, so views and listeners exist when the method
		// returns.
		return Robolectric.buildActivity( activityClass, intent ).setup().get();
	}

	/** Starts the app from the launch intent that its manifest declares. */
	static MainScreen launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null if no launcher activity is declared, and start
		// would then fail on it.
		return (MainScreen)start( app.getPackageManager().getLaunchIntentForPackage( app.getPackageName() ) );
	}

	/**
	 * List index equals row times items per row plus column, so with 3 per row index 4 is row 1,
	 * column 1.
	 */
	static List<ImageView> thumbnails( MainScreen main ) {
		List<ImageView> views = new ArrayList<ImageView>();
		TableLayout table = main.findViewById( R.id.maintable );
		for ( int r = 0; r < table.getChildCount(); r++ ) {
			TableRow row = (TableRow)table.getChildAt( r );
			for ( int c = 0; c < row.getChildCount(); c++ ) {
				// Every cell is cast to ImageView; any other child type throws ClassCastException.
				views.add( (ImageView)row.getChildAt( c ) );
			}
		}
		return views;
	}

	static void clickOnLatestDialog( String expectedTitle, int button ) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals( expectedTitle, shadowOf( dialog ).getTitle().toString() );
		dialog.getButton( button ).performClick();
		// Dialog clicks post work to the main looper, so finishing or dismissal is only visible
		// after idling.
		shadowOf( Looper.getMainLooper() ).idle();
	}

	@Test
	public void launcherStartsMainScreenWithEveryThumbnailInRows() throws Exception {
		MainScreen main = launch();

		// 100 px wide thumbnails on the 320 px default screen.
		assertEquals( 3, main.numberOfItemsPerRow );
		TableLayout table = main.findViewById( R.id.maintable );
		assertEquals( 12, table.getChildCount() );
		assertEquals( 3, ((TableRow)table.getChildAt( 0 )).getChildCount() );
		// 35 thumbnails at 3 per row give 11 full rows of 33, and then a last row holding the
		// remaining 2, so 12 rows.
		assertEquals( 2, ((TableRow)table.getChildAt( 11 )).getChildCount() );

		// The thumbnails come in R.drawable's order: tgc1, tgc10, tgc11, ..., tgc9.
		List<ImageView> views = thumbnails( main );
		assertEquals( 35, views.size() );
		assertEquals( R.drawable.tgc1, shadowOf( views.get( 0 ).getDrawable() ).getCreatedFromResId() );
		assertEquals( R.drawable.tgc10, shadowOf( views.get( 1 ).getDrawable() ).getCreatedFromResId() );
		assertEquals( R.drawable.tgc9, shadowOf( views.get( 34 ).getDrawable() ).getCreatedFromResId() );
	}

	@Test
	@Config( qualifiers = "hdpi" )
	public void densitySwitchScalesThumbnailWidth() throws Exception {
		MainScreen main = launch();

		// 480 px wide at hdpi; each thumbnail counts as 100 * 1.5 = 150 px, so 3 fit, not 4.
		assertEquals( 480, main.getWindowManager().getDefaultDisplay().getWidth() );
		assertEquals( 3, main.numberOfItemsPerRow );
	}

	@Test
	@Config( qualifiers = "420dpi" )
	public void densityOutsideTheSwitchScalesThumbnailWidth() throws Exception {
		MainScreen main = launch();

		// 840 px wide at 420 dpi; each thumbnail is drawn 100 * 2.625 px wide, so 3 fit, not 8.
		assertEquals( 3, main.numberOfItemsPerRow );
	}

	@Test
	public void backAsksBeforeClosing() throws Exception {
		MainScreen main = launch();

		// A full press, down then up, is sent so the activity sees a complete Back gesture.
		main.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) );
		main.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK ) );
		// The negative button dismisses the dialog and keeps the screen open; only the positive
		// button below finishes it.
		clickOnLatestDialog( "Closing App", DialogInterface.BUTTON_NEGATIVE );
		assertFalse( main.isFinishing() );

		main.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) );
		main.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK ) );
		clickOnLatestDialog( "Closing App", DialogInterface.BUTTON_POSITIVE );
		assertTrue( main.isFinishing() );
	}
}
