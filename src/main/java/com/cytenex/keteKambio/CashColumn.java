/*
 * Shows one column of money stacks, each an image with its count in red, inside a LinearLayout
 * whose parent must be a ScrollViewMovil. The column keeps its own CashState as a snapshot of what
 * it last drew. updateBills or updateCoins compares a total of that snapshot with the new state;
 * only when they differ does it rebuild every stack through addStack, scroll, and copy the new
 * counts into the snapshot. A touch on a stack reaches CashSlotSwipeListener, which reads the
 * stack's face value and type back from the parallel lists by index.
 */
package com.cytenex.keteKambio;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public class CashColumn {
	LinearLayout container;
	
	/**
	 * drawables, values, types and counts are parallel lists with one entry per addStack call;
	 * they are appended to and not cleared when the views are rebuilt, and each listener holds the
	 * index of the entry added with its own stack.
	 */
	ArrayList drawables;
	ArrayList values;
	ArrayList types;
	ArrayList counts;
	ArrayList icons=new ArrayList();
	CashState cash;
	Activity activity;
	/**
	 * Width of the scroll view's first child, read after each addStack; it stays 0 until a stack
	 * has been added, and reads 0 before that view has been laid out.
	 */
	int columnWidth=0;
	
	public CashColumn(Activity argActivity,LinearLayout argContainer) throws LoadException{
		activity=argActivity;
		container=argContainer;
		drawables=new ArrayList();
		values=new ArrayList();
		types=new ArrayList();
		counts=new ArrayList();
		// The activity must be an ActivityJuego or the cast throws ClassCastException; the
		// snapshot uses the same folder and image cache as the store inventory and starts with
		// every count reset.
		cash=new CashState(activity, ((ActivityJuego)activity).storeBox.getInventory().getFolder(), ((ActivityJuego)activity).storeBox.getInventory().getImageCache());
		Iterator i=cash.getInventory().billIterator();
		while (i.hasNext()){
			CashEntry e=(CashEntry) i.next();
			icons.add(e.getDrawable(1));
		}
		Iterator i2=cash.getInventory().coinIterator();
		while (i2.hasNext()){
			CashEntry e=(CashEntry) i2.next();
			icons.add(e.getDrawable(2));
		}
	}

	public LinearLayout getContainer(){
		return container;
	}
	
	public void addStack(Drawable archivo,Integer denominacion,Integer tipo,Integer cantidad){
		drawables.add(archivo);
		values.add(denominacion);
		types.add(tipo);
		counts.add(cantidad);
		ImageView myImageView = new ImageView(activity.getApplicationContext());
		myImageView.setImageDrawable(archivo);
		TextView t=new TextView(activity);
		RelativeLayout r=new RelativeLayout(activity);
		// drawables.size()-1 is the index of the entries just appended, so the listener reads back
		// this stack's own face value and type.
		myImageView.setOnTouchListener(new CashSlotSwipeListener(this, drawables.size()-1, myImageView, t, r, tipo));
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params2.leftMargin=0;
		params2.topMargin=0;
		params2.bottomMargin=0;
		params2.rightMargin=0;
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		myImageView.setAdjustViewBounds(true);
		r.addView(myImageView);
		t.setTextColor(Color.RED);
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimensionPixelSize((R.dimen.num_bill_moneda)));
		t.setTypeface(null, Typeface.BOLD|Typeface.ITALIC);
		t.setText(cantidad.toString());
		r.addView(t,params2);
		container.addView(r,container.getChildCount());
		columnWidth=((ScrollViewMovil)getContainer().getParent()).getChildAt(0).getWidth();
	}
	
	public void updateBills(CashState hasta,boolean auto){
		int mustScroll=0;
		// Only the sum of all bills is compared, so a change that keeps that sum, such as one 20
		// traded for two 10, leaves the column as drawn.
		boolean different=cash.totalFrom(0)!=hasta.totalFrom(0);
		if (different){
			if (container.getChildCount()>0) container.removeAllViews();
			Iterator i=hasta.getInventory().billIterator();
			int j=0;
			while (i.hasNext()){
				CashEntry e=(CashEntry) i.next();
				if (e.getCount()>0){
					j++;
					addStack(e.getDrawable(1),e.getFaceValue(),1,e.getCount());
					try {
						// mustScroll ends as the 1-based position of the last drawn stack whose
						// count differs from the snapshot; a LoadException on the lookup leaves it
						// unchanged.
						if (e.getCount()!=cash.getInventory().findByType(e.getFaceValue(),1).getCount()){
							mustScroll=j;
						}
					} catch (LoadException e1){
					}
				}
			}
			// sep is the width per drawn kind: a columnWidth of 600 with 3 kinds gives 200, so a
			// change at position 2 scrolls to 400; with no kinds the full width avoids dividing by
			// zero.
			int sep=(hasta.countBillKinds()==0)?columnWidth:columnWidth/hasta.countBillKinds();
			if (auto){
				((ScrollViewMovil)getContainer().getParent()).scheduleScroll();
			}
			else if (mustScroll>0){
				((ScrollViewMovil)getContainer().getParent()).smoothScrollPosition(sep*mustScroll);
			}
			// add calls addBillCount and addCoinCount, so after reset the snapshot holds
			// hasta's counts for the next comparison.
			cash.reset();
			try {
				cash.add(hasta);
			} catch (LoadException e){
				
			}
		}
	}
	
	public void disable(){
		container.setEnabled(false);
	}
	
	public void enable(){
		container.setEnabled(true);
	}
	
	public void updateCoins(CashState hasta,boolean auto){
		// Needs at least one coin entry, since next() on an empty iterator throws
		// NoSuchElementException; only coins whose face value is at most this first coin's count
		// toward the comparison.
		CashEntry firstCoin=(CashEntry)hasta.getInventory().coinIterator().next();
		int mustScroll=0;
		boolean different=cash.totalUpTo(firstCoin.getFaceValue())!=hasta.totalUpTo(firstCoin.getFaceValue());
		if (different){
			if (container.getChildCount()>0) container.removeAllViews();
			Iterator i=hasta.getInventory().coinIterator();
			int j=0;
			while (i.hasNext()){
				CashEntry e=(CashEntry) i.next();
				if (e.getCount()>0){
					j++;
					addStack(e.getDrawable(2),e.getFaceValue(),2,e.getCount());
					try {
						if (e.getCount()!=cash.getInventory().getCoinCount(e.getFaceValue())){
							mustScroll=j;
						}
					} catch (LoadException e1){
					}
				}
			}
			int sep=(hasta.countCoinKinds()==0)?columnWidth:columnWidth/hasta.countCoinKinds();
			if (auto){
				((ScrollViewMovil)getContainer().getParent()).scheduleScroll();
			}
			else if (mustScroll>0){
				((ScrollViewMovil)getContainer().getParent()).smoothScrollPosition(sep*mustScroll);
			}
			cash.reset();
			try {
				cash.add(hasta);
			} catch (LoadException e){
				
			}
		}
	}

}
