/*
 * Builds a row of tappable panels inside a given LinearLayout, one per bill or coin denomination
 * in the store box inventory of the hosting ActivityJuego. showBills and showCoins first clear the
 * row and the parallel lists, then call addBill once per inventory entry. addBill appends to every
 * parallel list, so index i in frontDrawables, backDrawables, values, counts, amountViews and
 * touchListeners describes the same panel, and it hands that index to a CounterTouchHandler. Each
 * panel shows the front image when its count is positive and the gray image otherwise, with the
 * count as red text on top.
 */
package com.cytenex.keteKambio;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public class BillPanel
{

	Activity context;
	LinearLayout container;
	ArrayList frontDrawables; // Lista de los Drawable mostrados
	ArrayList backDrawables; // de los anversos y reversos de los
							 // billetes. 
	ArrayList<Integer> values;
	/**
	 * Count of each denomination, at the same index as its drawables; addBill reads it to pick
	 * which image the panel shows.
	 */
	ArrayList<Integer> counts;
	/**
	 * Count TextViews, kept in panel order so they share an index with the other lists.
	 */
	ArrayList amountViews;
	ArrayList touchListeners;
	ArrayList sideOneImages;
	ArrayList sideTwoImages;
	
	/**
	 * The context must be an ActivityJuego, because its storeBox inventory is read here; with any
	 * other Activity the cast throws. Both image lists get all bill images first and then all coin
	 * images, using side 1 for bills and side 2 for coins.
	 */
	public BillPanel(Activity context, LinearLayout container){
		this.context = context;
		this.container = container;
		
		frontDrawables = new ArrayList();
		backDrawables= new ArrayList();
		values= new ArrayList();
		counts= new ArrayList();
		amountViews= new ArrayList();
		touchListeners= new ArrayList();
		sideOneImages= new ArrayList();
		sideTwoImages= new ArrayList();

		Iterator it1 = ((ActivityJuego)context).storeBox.getInventory().billIterator();
		
		while(it1.hasNext()){
			CashEntry entry = (CashEntry)it1.next(); 
			sideOneImages.add(entry.getDrawable(1));
			sideTwoImages.add(entry.getGrayDrawable(1));
		}

		it1 = ((ActivityJuego)context).storeBox.getInventory().coinIterator();
		while(it1.hasNext()){
			CashEntry entry = (CashEntry)it1.next();
			sideOneImages.add(entry.getDrawable(2));
			sideTwoImages.add(entry.getGrayDrawable(2));
		}		
	}
	
	public void disable()
	{
		// Only the container's own enabled flag changes; Android does not pass setEnabled on to
		// children, so the panels and their touch listeners are left as they are.
		container.setEnabled(false);
	}
	
	public void addBill(Drawable front, Drawable back, Integer value, Integer type, Integer amount)
	{
		frontDrawables.add(front);
		backDrawables.add(back);
		this.values.add(value);
		this.counts.add(amount);

		ImageView frontSideImageView = new ImageView(context.getApplicationContext());
		frontSideImageView.setImageDrawable(front);
		ImageView backSideImageView = new ImageView(context.getApplicationContext());
		backSideImageView.setImageDrawable(back);
		
		TextView amountTextView = new TextView(this.context);
		this.amountViews.add(amountTextView);
		
		RelativeLayout panel = new RelativeLayout(this.context);

		// The size minus one is the index of the entries just appended, so the handler points at
		// this panel's slot in the parallel lists.
		CounterTouchHandler counterTouch = new CounterTouchHandler(this, frontDrawables.size()-1, frontSideImageView, backSideImageView, amountTextView, panel, type);
		
		this.touchListeners.add(counterTouch);		
		frontSideImageView.setOnTouchListener(counterTouch);

		// Fills the panel and anchors to the top; the count text is added after the image, so it
		// is drawn over the image.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParams.leftMargin = 0;
		layoutParams.topMargin = 0;
		layoutParams.bottomMargin = 0;
		layoutParams.rightMargin = 0;
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		frontSideImageView.setAdjustViewBounds(true);
		backSideImageView.setAdjustViewBounds(true);

		
		// A count of zero or less shows the gray image, which has no touch listener; only the
		// front image reacts to touches.
		if(counts.get(frontDrawables.size() -1) >0){
			panel.addView(frontSideImageView );
		}
		else{
			panel.addView(backSideImageView );
		}
		
		amountTextView.setTextColor(Color.RED);
		amountTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		amountTextView.setTypeface(null, Typeface.BOLD_ITALIC);
		// The dimension is read in pixels and set with the pixel unit, so no second scaling is
		// applied.
		amountTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimensionPixelSize(R.dimen.num_bill_moneda));
		amountTextView.setText(amount.toString());		
		panel.addView(amountTextView, layoutParams);
		container.addView(panel);
	}
	
	public void showBills(CashState cstate)
	{

		// Views and lists are cleared together, so the next addBill calls index the parallel lists
		// from zero again.
		if(container.getChildCount() > 0)
		{
			container.removeAllViews();
			frontDrawables.clear(); backDrawables.clear(); values.clear(); counts.clear(); amountViews.clear(); touchListeners.clear();
		}

		Iterator it1 = ((ActivityJuego)this.context).storeBox.getInventory().billIterator();
		
		while(it1.hasNext()){

			CashEntry entry = (CashEntry)it1.next();
			// The side number 1 picks the drawables and is also passed to the handler as the
			// type.
			this.addBill(entry.getDrawable(1), entry.getGrayDrawable(1), entry.getFaceValue(), 1, entry.getCount());					
		}			

	}
	
	public void enable()
	{
		container.setEnabled(true);
	}
	
	public void showCoins(CashState cstate)
	{

		if(container.getChildCount() > 0)
		{
			container.removeAllViews();
			frontDrawables.clear(); backDrawables.clear(); values.clear(); counts.clear(); amountViews.clear(); touchListeners.clear();
		}

		Iterator it1 = ((ActivityJuego)this.context).storeBox.getInventory().coinIterator();
		
		while(it1.hasNext()){

			CashEntry entry = (CashEntry)it1.next();
			// Side 2 picks the coin drawables and is passed as the type, the same side the
			// constructor uses for coins.
			this.addBill(entry.getDrawable(2), entry.getGrayDrawable(2), entry.getFaceValue(), 2, entry.getCount());
		}			

	}
	
}
