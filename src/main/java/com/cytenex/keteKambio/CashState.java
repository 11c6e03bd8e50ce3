/*
 * Holds a count for each bill and coin denomination in a CurrencyCatalog and works out money as
 * counts times face values in int. The extract methods leave this state unchanged: each builds a
 * new, reset CashState, fills in chosen counts by a greedy walk over the denominations and returns
 * it. remove and add change this state, while topUpTo, trimTo and reduceTo change and return the
 * CashState passed in. CashColumn keeps one as a snapshot and compares totals from totalFrom and
 * totalUpTo.
 */
package com.cytenex.keteKambio;

import android.app.Activity;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.Iterator;
import java.util.ListIterator;

public class CashState implements Serializable {
	private CurrencyCatalog inventory;

	
	/**
	 * Integer division truncates toward zero; a face value of 0 throws ArithmeticException.
	 */
	private Integer divide(int dividendo,int divisor){
		return dividendo/divisor;
	}
	
	public static boolean sameAmount(int a,int b){
		return (a==b);
	}
	
	/**
	 * Sums coins only, those with a face value of at most corte: coins 50×2 and 10×3 with corte 20
	 * give 30.
	 */
	public int totalUpTo(int corte){
		int total=0;
		Iterator i=inventory.coinIterator();
		while (i.hasNext()){
			CashEntry b=(CashEntry) i.next();
			if (corte>=b.getFaceValue()){
				total+=b.getCount()*b.getFaceValue();
			}
		}
		return total;
	}
	
	/**
	 * xBills true draws bills only, otherwise coins only, in iterator order. Each denomination
	 * takes one more than fits, so it can overshoot: 70 against a 50 takes 2, leaving -30 and
	 * skipping the rest. When stock is short, all of it is taken.
	 */
	public CashState extractAmount(int amount,boolean xBills) throws InsufficientCashException,LoadException{
		// The check is against bills and coins together, even though only one kind is drawn from.
		if (amount>totalValue()) throw new InsufficientCashException();
		CashState changeCash=null;
		try {
			// A new CashState starts with every count reset, so denominations left unset read 0; a
			// LoadException here becomes InsufficientCashException.
			changeCash=new CashState(inventory.getActivity(),inventory.getFolder(),inventory.getImageCache());
		} catch (LoadException e1){
			throw new InsufficientCashException();
		}
		if (xBills){
			Iterator i=inventory.billIterator();
			while (i.hasNext()){
				CashEntry b=(CashEntry) i.next();
				Integer cantidad=divide(amount,b.getFaceValue())+1;
				if (amount>0){
					if (b.getCount()>=cantidad){
						changeCash.inventory.setBillCount(b.getFaceValue(), cantidad.intValue());
						amount-=b.getFaceValue()*cantidad;
					}
					else {
						changeCash.inventory.setBillCount(b.getFaceValue(), b.getCount().intValue());
						amount-=b.getFaceValue()*b.getCount();
					}
				}
			}
		}
		else {
			Iterator i=inventory.coinIterator();
			while (i.hasNext()){
				CashEntry b=(CashEntry) i.next();
				Integer cantidad=divide(amount,b.getFaceValue())+1;
				if (amount>0){
					if (b.getCount().intValue()>=cantidad.intValue()){
						changeCash.inventory.setCoinCount(b.getFaceValue(), cantidad.intValue());
						amount-=b.getFaceValue()*cantidad;
					}
					else {
						changeCash.inventory.setCoinCount(b.getFaceValue(),b.getCount().intValue());
						amount-=b.getFaceValue()*b.getCount();
					}
				}
			}
		}
		return changeCash;
	}
	
	public CashState extractAmountByType(int amount,boolean porBilletes,boolean porMonedas) throws InsufficientCashException,LoadException{
		// Each flag pair checks its own pool: both against the whole total, bills only against
		// every bill, coins only against coins up to the first coin's face value; with neither
		// flag it always throws.
		if ((porBilletes)&&(porMonedas)&&(amount>totalValue())) throw new InsufficientCashException();
		if ((porBilletes)&&(!porMonedas)&&(amount>totalFrom(0))) throw new InsufficientCashException();
		if ((!porBilletes)&&(porMonedas)&&(amount>totalUpTo(((CashEntry)inventory.coinIterator().next()).getFaceValue()))) throw new InsufficientCashException();
		if ((!porBilletes)&&(!porMonedas)) throw new InsufficientCashException();
		CashState changeCash=null;
		try {
			changeCash=new CashState(inventory.getActivity(),inventory.getFolder(),inventory.getImageCache());
		} catch (LoadException e1){
			throw new InsufficientCashException();
		}
		if (porBilletes){
			Iterator i=inventory.billIterator();
			while (i.hasNext()){
				CashEntry b=(CashEntry) i.next();
				// cantidad is the truncated quotient, so a denomination larger than what remains
				// is skipped, and with too little stock all of it is taken; with amount 70 and one
				// 50 then five 20 in iterator order, it takes one 50 and one 20.
				Integer cantidad=divide(amount,b.getFaceValue());
				if ((amount>0)&&(cantidad>0)){
					if (b.getCount().intValue()>=cantidad.intValue()){
						changeCash.inventory.setBillCount(b.getFaceValue(), cantidad.intValue());
						amount-=b.getFaceValue()*cantidad;
					}
					else if ((amount>0)&&(cantidad>0)){
						changeCash.inventory.setBillCount(b.getFaceValue(),b.getCount().intValue());
						amount-=b.getFaceValue()*b.getCount();
					}
				}
			}
		}
		// Whatever the bills leave is carried into the coins; a remainder no denomination fits
		// stays untaken with no exception, so the result may total less than amount.
		if (porMonedas){
			Iterator i=inventory.coinIterator();
			while (i.hasNext()){
				CashEntry b=(CashEntry) i.next();
				Integer cantidad=divide(amount,b.getFaceValue());
				if ((amount>0)&&(cantidad>0)){
					if (b.getCount().intValue()>=cantidad.intValue()){
						changeCash.inventory.setCoinCount(b.getFaceValue(), cantidad.intValue());
						amount-=b.getFaceValue()*cantidad;
					}
					else if ((amount>0)&&(cantidad>0)){
						changeCash.inventory.setCoinCount(b.getFaceValue(),b.getCount().intValue());
						amount-=b.getFaceValue()*b.getCount();
					}
				}
			}
		}
		return changeCash;
	}

	public CashState topUpTo(CashState argState,int argImporte) throws InsufficientCashException{
		int sumaCambio=argState.totalValue();
		// argState is only topped up while its total is below argImporte; otherwise it comes back
		// unchanged.
		if (argImporte>totalValue()) throw new InsufficientCashException();
		if (sumaCambio<argImporte){
			// walk the bills from the highest down and add the first one in stock that exceeds the amount
			ListIterator i=argState.inventory.billsReverseIterator();
			try {
				while (i.hasPrevious()){
					CashEntry b=(CashEntry) i.previous();
					if ((argState.totalValue()+b.getFaceValue())>argImporte){
						// This state's stock is only checked for at least one of that bill and is
						// not reduced; the piece is added to argState's own entry.
						if (inventory.getBillCount(b.getFaceValue())>0){
							b.increment();
							// If argState without its coins up to getCoinValueAt(0) still exceeds
							// argImporte, those coins are cleared: 30 in such coins plus a 50
							// against 45 leaves 50 > 45, so only the 50 stays.
							if ((argState.totalValue()-argState.totalUpTo(inventory.getCoinValueAt(0)))>argImporte)
								argState.clearUpTo(inventory.getCoinValueAt(0));
							break;
						}
					}
				}
			} catch (LoadException e){
				throw new InsufficientCashException();
			}
			return argState;
		}
		else {
			return argState;
		}
	}
	
	public CurrencyCatalog getInventory(){
		return inventory;
	}
	
	public CashState(Activity argActivity,String argFolder,ImageSource argCache) throws LoadException {
		inventory=new CurrencyCatalog(argActivity,argFolder,argCache);
		inventory.resetCounts();
	}
	
	public void loadFrom(String archivo,Activity actividad,SharedPreferences ajustes) throws LoadException{
		inventory.restore(archivo,actividad,ajustes);
	}
	
	public void saveTo(String archivo,SharedPreferences.Editor edit){
		inventory.save(archivo, edit);
	}

	public void remove(CashState other) throws InsufficientCashException,LoadException{
		// Every denomination is checked before any is subtracted, so a shortfall leaves this state
		// unchanged.
		if (!hasStockFor(other)) throw new InsufficientCashException();
		Iterator i=other.inventory.billIterator();
		while (i.hasNext()){
			CashEntry b=(CashEntry) i.next();
			inventory.removeBillCount(b.getFaceValue(), b.getCount());
		}
		Iterator j=other.inventory.coinIterator();
		while (j.hasNext()){
			CashEntry b=(CashEntry) j.next();
			inventory.removeCoinCount(b.getFaceValue(), b.getCount());
		}
	}
	
	public void addCount(int facevalue,int tipo,int cantidad) throws LoadException {
		inventory.findByType(facevalue, tipo).addCount(cantidad);
	}
	
	public boolean canRemove(int importe,CashState other){
		int suma=other.totalValue();
		// Strictly less than what is left after other: a total of 100 with other at 40 allows 59
		// but not 60.
		return (importe<(totalValue()-suma));
	}
	
	public int totalFrom(int corte){
		int total=0;
		Iterator i=inventory.billIterator();
		while (i.hasNext()){
			CashEntry b=(CashEntry) i.next();
			// Sums bills only, those with a face value of at least corte; totalFrom(0) is the
			// value of every bill with a non-negative face value.
			if (corte<=b.getFaceValue()){
				total+=b.getCount()*b.getFaceValue();
			}
		}
		return total;
	}
	
	public CashState extractAmountCeil(int amount,boolean xBills) throws InsufficientCashException,LoadException{
		if (amount>totalValue()) throw new InsufficientCashException();
		CashState changeCash=null;
		try {
			changeCash=new CashState(inventory.getActivity(),inventory.getFolder(),inventory.getImageCache());
		} catch (LoadException e1){
			throw new InsufficientCashException();
		}
		int queda=amount;
		if (xBills){
			// Walks from the end of the list backwards; cantidad rounds up, so 70 left against a
			// 50 gives 2, queda drops to -30 and later denominations are skipped; reduceTo then
			// takes back single pieces while the total stays at least amount.
			ListIterator i=inventory.billsReverseIterator();
			while (i.hasPrevious()){
				CashEntry b=(CashEntry) i.previous();
				Integer cantidad=divide(queda,b.getFaceValue());
				if (b.getFaceValue()*cantidad<queda) cantidad++;
				if (queda>0){
					if (b.getCount()>=cantidad){
						changeCash.inventory.setBillCount(b.getFaceValue(), cantidad);					
						queda-=b.getFaceValue()*cantidad;
					}
					else {
						changeCash.inventory.setBillCount(b.getFaceValue(), b.getCount());					
						queda-=b.getFaceValue()*b.getCount();
					}
				}
			}
		}
		else {
			ListIterator i=inventory.coinsReverseIterator();
			while (i.hasPrevious()){
				CashEntry b=(CashEntry) i.previous();
				Integer cantidad=divide(queda,b.getFaceValue());
				if (b.getFaceValue()*cantidad<queda) cantidad++;
				if (queda>0){
					if (b.getCount()>=cantidad){
						changeCash.inventory.setCoinCount(b.getFaceValue(), cantidad);					
						queda-=b.getFaceValue()*cantidad;
					}
					else {
						changeCash.inventory.setCoinCount(b.getFaceValue(), b.getCount());
						queda-=b.getFaceValue()*b.getCount();
					}
				}
			}
		}	
		return reduceTo(changeCash,amount);
	}
	
	public CashState trimTo(CashState argState,int argImporte) throws InsufficientCashException{
		if (argImporte>totalValue()) throw new InsufficientCashException();
		// Walks argState's coins backwards from where coinIteratorFrom(3) starts, stopping at the
		// first coin that would push argState over argImporte and that this state holds; that coin
		// is added to argState and not taken from this state. Unlike topUpTo, argState is not
		// first compared with argImporte.
		ListIterator outer=argState.inventory.coinIteratorFrom(3);
		try {
			while (outer.hasPrevious()){
				CashEntry b=(CashEntry) outer.previous();
				if ((argState.totalValue()+b.getFaceValue())>argImporte){
					if (inventory.getCoinCount(b.getFaceValue())>0){
						b.increment();
						// findEntry(...).getFaceValue() is the same face value, so coins up to and
						// including this one are cleared when argState without them still exceeds
						// argImporte.
						if ((argState.totalValue()-argState.totalUpTo(inventory.findEntry(b.getFaceValue()).getFaceValue()))>argImporte)
							argState.clearUpTo(inventory.findEntry(b.getFaceValue()).getFaceValue());
						break;
					}
				}
			}
			return argState;
		} catch (LoadException e){
			throw new InsufficientCashException();
		}
	}
	
	public void reset(){
		inventory.resetCounts();
	}
	
	public void removeCount(int facevalue,int tipo,int cantidad) throws LoadException {
		inventory.findByType(facevalue, tipo).removeCount(cantidad);
	}
	
	
	public void add(CashState other) throws LoadException{
		// other is only read; its counts are added per face value, bills then coins.
		Iterator i=other.inventory.billIterator();
		while (i.hasNext()){
			CashEntry b=(CashEntry) i.next();
			inventory.addBillCount(b.getFaceValue(), b.getCount());
		}
		Iterator j=other.inventory.coinIterator();
		while (j.hasNext()){
			CashEntry b=(CashEntry) j.next();
			inventory.addCoinCount(b.getFaceValue(), b.getCount());
		}
	}
	
	public int totalValue(){
		int totalBills=0;
		Iterator i=inventory.billIterator();
		while (i.hasNext()){
			CashEntry b=(CashEntry) i.next();
			totalBills+=b.getCount()*b.getFaceValue();
		}
		int totalCoins=0;
		Iterator j=inventory.coinIterator();
		while (j.hasNext()){
			CashEntry c=(CashEntry) j.next();
			totalCoins+=c.getCount()*c.getFaceValue();
		}
		return totalBills+totalCoins;
	}

	
	public CashState reduceTo(CashState argState,int argUpper){
		Iterator j=argState.inventory.billIterator();
		while (j.hasNext()){
			CashEntry b=(CashEntry) j.next();
			// Takes pieces off one at a time in iterator order, undoing any step that drops the
			// total below argUpper and moving on: a 50 met first and four 10 (90) against 70 keep
			// the 50, since 40 < 70, and lose two 10, giving exactly 70.
			while ((argState.totalValue()>argUpper)&&(b.getCount()>0)){
				b.decrement();
				if (argState.totalValue()<argUpper){
					b.increment();
					break;
				}
			}
		}
		Iterator i=argState.inventory.coinIterator();
		while (i.hasNext()){
			CashEntry b=(CashEntry) i.next();
			while ((argState.totalValue()>argUpper)&&(b.getCount()>0)){
				b.decrement();
				if (argState.totalValue()<argUpper){
					b.increment();
					break;
				}
			}
		}
		return argState;
	}
	
	public void clearUpTo(int argUpper){
		Iterator j=inventory.coinIterator();
		while (j.hasNext()){
			CashEntry b=(CashEntry) j.next();
			if (argUpper>=b.getFaceValue()) b.setCount(0);
		}
	}
	
	public boolean hasStockFor(CashState argState){
		Iterator i=argState.inventory.billIterator();
		while (i.hasNext()){
			CashEntry b=(CashEntry) i.next();
			try {
				// A LoadException on the lookup counts as missing stock.
				if (inventory.getBillCount(b.getFaceValue())<b.getCount()) return false;
			} catch (LoadException e){
				return false;
			}
		}
		Iterator j=argState.inventory.coinIterator();
		while (j.hasNext()){
			CashEntry b=(CashEntry) j.next();
			try {
				if (inventory.getCoinCount(b.getFaceValue())<b.getCount()) return false;
			} catch (LoadException e){
				return false;
			}
		}
		return true;
	}
	
	public int countBillKinds(){
		int n=0;
		Iterator i=inventory.billIterator();
		while (i.hasNext()){
			CashEntry b=(CashEntry) i.next();
			if (b.getCount()>0) n++;
		}
		return n;
	}
	
	public CashState extractExact(int amount) throws InsufficientCashException,LoadException{
		CashState changeCash=null;
		try {
			changeCash=new CashState(inventory.getActivity(),inventory.getFolder(),inventory.getImageCache());
		} catch (LoadException e1){
			throw new InsufficientCashException();
		}
		int queda=amount;
		// Coins only, in iterator order; a denomination is used only if its stock covers the whole
		// truncated quotient, otherwise it is skipped entirely. With 30 wanted, one 20 and no 10
		// in stock, it takes the 20, leaves 10 and throws below.
		Iterator i=inventory.coinIterator();
		while (i.hasNext()){
			CashEntry b=(CashEntry) i.next();
			Integer cantidad=divide(queda,b.getFaceValue());
			if ((queda>0)&&(cantidad>0)&&(b.getCount()>=cantidad)){
				changeCash.inventory.setCoinCount(b.getFaceValue(), cantidad.intValue());					
				queda-=b.getFaceValue()*cantidad;
			}
		}
		// This equality is the only check, so an amount above the total also fails here.
		if (!sameAmount(changeCash.totalValue(),amount)) throw new InsufficientCashException();
		return changeCash;
	}
	
	
	public int countCoinKinds(){
		int n=0;
		Iterator i=inventory.coinIterator();
		while (i.hasNext()){
			CashEntry b=(CashEntry) i.next();
			if (b.getCount()>0) n++;
		}
		return n;
	}
	
	public void distribute(int argTotal){
		int queda=argTotal;
		Iterator i=inventory.billIterator();
		while (i.hasNext()){
			CashEntry b=(CashEntry) i.next();
			if (queda>0){
				// Overwrites counts greedily from argTotal, bills then coins, ignoring previous
				// counts; once queda reaches 0 the remaining entries keep whatever count they had.
				// 85 over 50, 20, 10 and 5 in that order gives one of each.
				b.setCount(divide(queda,b.getFaceValue()).intValue());					
				queda-=b.getFaceValue()*b.getCount();
			}
		}
		Iterator j=inventory.coinIterator();
		while (j.hasNext()){
			CashEntry b=(CashEntry) j.next();
			if (queda>0){
				b.setCount(divide(queda,b.getFaceValue()).intValue());
				queda-=b.getFaceValue()*b.getCount();
			}
		}
	}
	
}
