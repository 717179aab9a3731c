/*
 * Shows the full-size card image chosen in MainScreen and, when the send button is pressed, sets
 * it as the device wallpaper. The image id comes from MainScreen's static selectedCardId, which is
 * refreshed from the intent extra on creation. The click handler checks that external storage is
 * mounted, decodes that drawable, scales it to the display and hands it to WallpaperManager. After
 * the user confirms the success dialog, the activity closes.
 */
package com.solvilor.christmaswallpapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.IOException;

public class Card extends Activity { 
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView(R.layout.card);
		
		ImageView img = findViewById(R.id.cardImage);
		// MainScreen stores the drawable id in a static field just before it starts this activity,
		// and in the intent, which restores the field when a new process recreates this activity.
		MainScreen.selectedCardId = getIntent().getIntExtra( "selectedCardId", MainScreen.selectedCardId );
		img.setImageResource( MainScreen.selectedCardId );
		
				
		Button b = findViewById(R.id.sendButton);
		b.setOnClickListener( 
	        new View.OnClickListener () {
				@Override
				public void onClick( View v ) {
					// The wallpaper is only set when external storage reports MEDIA_MOUNTED; any
					// other state shows an error dialog and stops there.
					boolean sdCardAvailable = Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED );
					
					if ( !sdCardAvailable ) {
						new AlertDialog.Builder( Card.this ).setIcon(android.R.drawable.ic_dialog_alert)
				   				.setTitle( "ERROR!" )
				   				.setMessage("No memory card found. The app needs a memory card inserted and ready in your phone for sending greeting cards.") 
			   					.setPositiveButton( "Ok", new DialogInterface.OnClickListener() {
			   						public void onClick(DialogInterface dialog, int which) {
			   							
			                    }
			   					}).show();
					} else {
 	
						Bitmap bm = BitmapFactory.decodeResource( getResources(), MainScreen.selectedCardId);
		    	
						WallpaperManager wm = WallpaperManager.getInstance(Card.this);
						
						Display display = getWindowManager().getDefaultDisplay(); 
					    int fullWidth = display.getWidth(); // deprecated
					    float ratio;
					    int fullHeight = display.getHeight();
					    
					    Log.d( "***ScreenWidth", Integer.toString( fullWidth ) );
					    Log.d( "***ScreenHeight", Integer.toString( fullHeight ) );
					    
					    Bitmap bitmapResized;
					    
					    // Portrait images are stretched to exactly the display size, so their
					    // aspect ratio may change.
					    if ( bm.getWidth() < bm.getHeight() ) {
					    	bitmapResized = Bitmap.createScaledBitmap( bm, fullWidth, fullHeight, true);
					    } else {
					    	// Landscape or square images keep their aspect ratio: the height
					    	// matches the display and the width follows, e.g. 1600x1200 on an 800
					    	// px tall display gives a ratio of 1.333 and a width of 1066.
					    	ratio = (float)bm.getWidth() / bm.getHeight();
					    	fullWidth = (int)( ratio * fullHeight );
					    	
					    	bitmapResized = Bitmap.createScaledBitmap( bm, fullWidth, fullHeight, true);
					    }
					       
					    try {
					    	wm.setBitmap( bitmapResized );
					    	
					    	new AlertDialog.Builder( Card.this ).setIcon(android.R.drawable.ic_dialog_alert)
				   				.setTitle( "Done!" )
				   				.setMessage("Your wallpaper has been changed!.") 
			   					.setPositiveButton( "Ok", new DialogInterface.OnClickListener() {
			   						public void onClick( DialogInterface dialog, int which ) {
			   							// Reached only after setBitmap has succeeded.
			   							Card.this.finish();
			                    }
			   					}).show();
					    } catch ( IOException e ) {
					    	// A failure to set the wallpaper is only logged; no dialog appears and
					    	// the activity stays open.
					    	Log.e( "******UGHHH", "Cannot set image as wallpaper", e );
					    }
					}
				}
		    });
	}
}
