/*
 * Tests Card the way a user reaches it: launch MainScreen from its launcher intent, tap a
 * thumbnail, then start the intent that tap recorded. The tests check three things. Each thumbnail
 * must select its matching full image. Send must scale that image to the screen and pass it to the
 * shadow WallpaperManager. Without mounted storage, send must show an error and set nothing.
 * MainScreenTest's static helpers do the launching, grid walking and dialog clicks.
 */
package com.solvilor.christmaswallpapers;

import static com.solvilor.christmaswallpapers.MainScreenTest.clickOnLatestDialog;
import static com.solvilor.christmaswallpapers.MainScreenTest.launch;
import static com.solvilor.christmaswallpapers.MainScreenTest.start;
import static com.solvilor.christmaswallpapers.MainScreenTest.thumbnails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardTest {

	@Before
	public void startOnlyActivitiesTheManifestDeclares() {
		// With this set, starting an activity the manifest does not declare fails the test instead
		// of quietly succeeding.
		shadowOf( RuntimeEnvironment.getApplication() ).checkActivities( true );
	}

	/** Taps the thumbnail at a grid position on a freshly launched MainScreen and starts Card. */
	static Card open( int position ) throws Exception {
		MainScreen main = launch();
		thumbnails( main ).get( position ).performClick();
		// Robolectric only records the intent a click starts, so it is taken off the queue and
		// built here.
		return (Card)start( shadowOf( main ).getNextStartedActivity() );
	}

	/**
	 * Reads back the system wallpaper from the shadow; it is null when nothing was set.
	 */
	static Bitmap wallpaper() {
		return shadowOf( WallpaperManager.getInstance( RuntimeEnvironment.getApplication() ) )
				.getBitmap( WallpaperManager.FLAG_SYSTEM );
	}

	@Test
	public void eachThumbnailOpensCardWithItsFullImage() throws Exception {
		MainScreen main = launch();
		Resources res = main.getResources();
		Intent started = null;

		for ( ImageView view : thumbnails( main ) ) {
			view.performClick();
			// Each call consumes the newest recorded intent, so every loop pass checks the intent
			// from its own tap.
			started = shadowOf( main ).getNextStartedActivity();
			assertEquals( Card.class.getName(), started.getComponent().getClassName() );
			String thumbnail = res.getResourceEntryName( shadowOf( view.getDrawable() ).getCreatedFromResId() );
			// The chosen full image is named after the thumbnail, with tgc swapped for wp1_gc, for
			// example tgc7 gives wp1_gc7.
			assertEquals( thumbnail.replace( "tgc", "wp1_gc" ), res.getResourceEntryName( MainScreen.selectedCardId ) );
		}

		// The last tap was tgc9: Card shows wp1_gc9.
		Card card = (Card)start( started );
		ImageView image = card.findViewById( R.id.cardImage );
		assertEquals( R.drawable.wp1_gc9, shadowOf( image.getDrawable() ).getCreatedFromResId() );
	}

	@Test
	public void sendStretchesPortraitCardToScreenAndSetsWallpaper() throws Exception {
		// Send needs mounted storage; the error test leaves the state at its default to get the
		// other branch.
		ShadowEnvironment.setExternalStorageState( Environment.MEDIA_MOUNTED );
		Card card = open( 0 ); // tgc1 -> wp1_gc1, 48x80

		card.findViewById( R.id.sendButton ).performClick();

		Bitmap set = wallpaper();
		// Portrait art fills the 320 by 470 default screen exactly, stretched in both directions.
		assertEquals( 320, set.getWidth() );
		assertEquals( 470, set.getHeight() );
		// Finishing comes only after the success dialog is confirmed, so the dialog click must
		// come before the assertion.
		clickOnLatestDialog( "Done!", DialogInterface.BUTTON_POSITIVE );
		assertTrue( card.isFinishing() );
	}

	@Test
	public void sendKeepsLandscapeRatioAtScreenHeight() throws Exception {
		ShadowEnvironment.setExternalStorageState( Environment.MEDIA_MOUNTED );
		Card card = open( 1 ); // tgc10 -> wp1_gc10, 80x48

		card.findViewById( R.id.sendButton ).performClick();

		Bitmap set = wallpaper();
		// Width follows the image's aspect ratio at full screen height: 80 / 48 * 470 = 783.33,
		// truncated to 783.
		assertEquals( (int)( 80f / 48f * 470 ), set.getWidth() );
		assertEquals( 470, set.getHeight() );
	}

	@Test
	public void sendAfterProcessRestartSetsTheChosenCard() throws Exception {
		ShadowEnvironment.setExternalStorageState( Environment.MEDIA_MOUNTED );
		MainScreen main = launch();
		thumbnails( main ).get( 1 ).performClick(); // tgc10 -> wp1_gc10, 80x48
		Intent intent = shadowOf( main ).getNextStartedActivity();
		// Once the static choice is cleared, the width check passes only if Card still finds the
		// card chosen by the tap.
		MainScreen.selectedCardId = 0; // a new process starts with the static field reset

		Card card = (Card)start( intent );
		card.findViewById( R.id.sendButton ).performClick();

		assertEquals( (int)( 80f / 48f * 470 ), wallpaper().getWidth() );
	}

	@Test
	public void sendWithoutStorageShowsErrorAndSetsNothing() throws Exception {
		Card card = open( 0 );

		card.findViewById( R.id.sendButton ).performClick();

		clickOnLatestDialog( "ERROR!", DialogInterface.BUTTON_POSITIVE );
		assertNull( wallpaper() );
		// After an error the card stays open so the user can try again.
		assertFalse( card.isFinishing() );
	}
}
