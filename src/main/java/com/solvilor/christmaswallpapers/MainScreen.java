/*
 * Shows every drawable whose resource name starts with "tgc" as a thumbnail in a table grid, and
 * opens Card with the matching full image when one is tapped. onCreate reads the generated
 * R.drawable fields by reflection into two parallel lists, thumbnails and "wp1_gc" full images,
 * pairing them by position. It then sizes the grid from the first thumbnail's density-scaled width
 * and fills the rows with ThumbnailViews, whose index links back into both arrays. The click
 * handler publishes the chosen full image through the static selectedCardId and the intent, and
 * the back key asks for confirmation before closing.
 */
package com.solvilor.christmaswallpapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.lang.reflect.Field;
import java.util.Vector;

public class MainScreen extends Activity {
	/**
	 * Thumbnail ids; position i matches cardDrawableIds[i], the full image for the same card.
	 */
	int drawableIds[];
	int cardDrawableIds[];
	/**
	 * Shared with Card, which reads it as the drawable to show; it stays 0 until a thumbnail is
	 * tapped.
	 */
	public static int selectedCardId = 0;
	
	Vector<Integer> drawableIdsVector;
	Vector<Integer> cardDrawableIdsVector;
	
	public int numberOfCards = 29;
	public int numberOfItemsPerRow = 1;

	private class ThumbnailView extends ImageView {
		/**
		 * Position in drawableIds and cardDrawableIds, used to find the full image that belongs to
		 * this thumbnail.
		 */
		int index = -1;
		
		public ThumbnailView( Context context, int theindex ) {
			super( context );
			
			index = theindex;
		}
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		drawableIdsVector = new Vector<Integer>();
		cardDrawableIdsVector = new Vector<Integer>();
				
		setContentView( R.layout.main );
		
		Field[] fieldlist = R.drawable.class.getDeclaredFields();
		
		for ( Field fld : fieldlist ) {
			String fieldName = fld.getName();
			
			if ( fieldName.startsWith( "tgc" )) { 
				// Field values are static resource ids, so getInt is called with a null receiver;
				// -1 marks a read that failed, and that field is skipped.
				int drawableId = -1;
				
				try {
					drawableId = fld.getInt( null );
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					
					e.printStackTrace();
				}
				
				if ( drawableId != -1 ) {
					drawableIdsVector.addElement( drawableId );
				}
			}
			
			if ( fieldName.startsWith( "wp1_gc" )) { 
				int drawableId = -1;
				
				try {
					drawableId = fld.getInt( null );
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				
				if ( drawableId != -1 ) {
					cardDrawableIdsVector.addElement( drawableId );
				}
			}
		}
		
		// The card count comes from the thumbnails only; the copy loop below expects at least as
		// many full images, in the same order, because element i of each list is paired.
		numberOfCards = drawableIdsVector.size();
		
		drawableIds = new int[numberOfCards];
		cardDrawableIds = new int[numberOfCards];
		
		for ( int i = 0; i < numberOfCards; i++ ) {
			drawableIds[i] = drawableIdsVector.elementAt( i );
			cardDrawableIds[i] = cardDrawableIdsVector.elementAt( i );
		}
		
		TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		TableRow.LayoutParams rowParams = new TableRow.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		TableRow.LayoutParams rowImgParams = new TableRow.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		    	    	    
		TableLayout table = findViewById(R.id.maintable);
		Context context = getApplicationContext();
		
		Display display = getWindowManager().getDefaultDisplay(); 
	    int width = display.getWidth();
	    
	    BitmapFactory.Options o = 
	    	    new BitmapFactory.Options();
	    o.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
	    
	    // Only the first thumbnail is measured, so every thumbnail is assumed to share its width;
	    // decoding with inTargetDensity at the default density yields its width at 160 dpi before
	    // the switch below scales it.
	    Bitmap bmp = BitmapFactory.decodeResource(getResources(), drawableIds[0], o);
	    int owidth = bmp.getWidth();
	    
	    DisplayMetrics metrics = getResources().getDisplayMetrics();
	    
	    // Multiplying an int by a double truncates the result. For example, at high density 101 px
	    // becomes 151. Other densities scale by their own factor, as the thumbnails are drawn.
	    switch ( metrics.densityDpi) {
	    case DisplayMetrics.DENSITY_LOW:
	    	owidth *= .75;
	    	
	    	break;
	    case DisplayMetrics.DENSITY_HIGH:
	    	owidth *= 1.5;
	    	
	    	break;
	    case DisplayMetrics.DENSITY_XHIGH:
	    	owidth *= 2.0;
	    	
	    	break;
	    case DisplayMetrics.DENSITY_XXHIGH:
	    	owidth *= 3.0;
	    	
	    	break;
	    default:
	    	owidth *= metrics.density;
	    	
	    	break;
	    }
	    
	    // Columns are the whole thumbnails that fit across the display, and the leftover width is
	    // split over both sides of each; e.g. 480 px with 151 px thumbnails gives 3 columns, 27 px
	    // left over and 4 px of padding.
	    numberOfItemsPerRow = width / owidth;
	    int emptySpaceLeft = width - ( numberOfItemsPerRow * owidth );
	    int thePadding = emptySpaceLeft / ( 2 * numberOfItemsPerRow );
		
		table.setLayoutParams( tableParams );

		int index = 0;
		
		// Each outer pass fills one row with up to numberOfItemsPerRow thumbnails; index carries
		// on across rows, so the last row may be short.
		while ( index < numberOfCards ) {
			TableRow tableRow = new TableRow( context );
			tableRow.setPadding( 0, 0, 0, 0 );
			tableRow.setLayoutParams( rowParams );
			
			int j = 0;
			
			while ( j < numberOfItemsPerRow && index < numberOfCards ) {
				ThumbnailView img = new ThumbnailView( context, index );
				
				img.setLayoutParams( rowImgParams );
				img.setImageResource( drawableIds[index] );
				img.setPadding( thePadding, thePadding, thePadding, thePadding );
				
				img.setOnClickListener( 
		            new View.OnClickListener() {
						@Override
						public void onClick( View v ) {
							ThumbnailView iv = (ThumbnailView)v;
							
							// The selection is stored before Card starts, because Card reads it on
							// creation. It also goes in the intent, which outlives this process.
							MainScreen.selectedCardId = cardDrawableIds[iv.index];
							
							Intent intent = new Intent( MainScreen.this, Card.class );
							intent.putExtra( "selectedCardId", MainScreen.selectedCardId );
							MainScreen.this.startActivity(intent);
						}
				    });
		
				tableRow.addView( img );
				
				j++;
				index++;
			}
			
			table.addView( tableRow );
		}	
	}
	
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder( MainScreen.this ).setIcon( android.R.drawable.ic_dialog_alert )
  				.setTitle( "Closing App" )
  				.setMessage("Are you sure you want to close Christmas Wallpapers app?") 
  					.setPositiveButton( "Yes", new DialogInterface.OnClickListener() {
  						public void onClick( DialogInterface dialog, int which ) {
  							// Only Yes closes the activity; No passes a null listener, which just
  							// dismisses the dialog.
  							MainScreen.this.finish();
                   }
  					}).setNegativeButton("No", null).show();
	}
}
