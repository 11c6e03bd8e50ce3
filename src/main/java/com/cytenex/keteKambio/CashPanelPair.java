/*
 * Pairs a bill column and a coin column, each on its own layout with its own snapshot, and
 * forwards enable, disable and refresh to both, bills first. refreshCash passes auto false, so
 * each column scrolls to its last changed stack; refreshCashAndScroll passes true, so each
 * schedules its own scroll instead.
 */
package com.cytenex.keteKambio;

import android.app.Activity;
import android.widget.LinearLayout;

public class CashPanelPair {
	public LinearLayout billsLayout;
	public LinearLayout coinsLayout;
	private CashColumn billsColumn;
	private CashColumn coinsColumn;
	private Activity activity;
	
	public CashPanelPair(Activity argActivity,LinearLayout argBillsLayout,LinearLayout argCoinsLayout) throws LoadException{
		activity=argActivity;
		billsLayout=argBillsLayout;
		coinsLayout=argCoinsLayout;
		billsColumn=new CashColumn(activity,billsLayout);
		coinsColumn=new CashColumn(activity,coinsLayout);
	}
	
	public void disable(){
		billsColumn.disable();
		coinsColumn.disable();
	}
	
	public void refreshCash(CashState argState){
		billsColumn.updateBills(argState,false);
		coinsColumn.updateCoins(argState,false);
	}
	
	public void enable(){
		billsColumn.enable();
		coinsColumn.enable();
	}
	
	public void refreshCashAndScroll(CashState argState){
		billsColumn.updateBills(argState,true);
		coinsColumn.updateCoins(argState,true);
	}
	

}
