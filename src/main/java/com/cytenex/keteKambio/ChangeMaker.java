/*
 * Computes the cash to hand back for an amount from a primary CashState, which the constructor
 * fills by distributing value_primary. changeByType maps a numeric type to one strategy. Most
 * strategies first try an extraction from primary. On InsufficientCashException they fall back to
 * bestChange only when primary.canRemove allows it, and otherwise throw NoChangeException. apply
 * then moves inserted cash between primary and secondary. Every CashState is built for the
 * currency read from the activity's storeBox inventory, using ImageCache.select for its images.
 */
package com.cytenex.keteKambio;

import android.app.Activity;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * Works out change from the primary cash state. Every strategy either returns a CashState or
 * throws NoChangeException when no change can be made.
 */
public class ChangeMaker {

    private Activity activity;
    private String currency;
    private CashState primary, secondary;

    /**
     * activity must be an ActivityJuego, since it is cast to reach storeBox; primary and secondary
     * are built with the same image source.
     */
    public ChangeMaker(final Activity activity, int value_primary) throws LoadException {
        this.activity = activity;
        currency = ((ActivityJuego)activity).storeBox.getInventory().getFolder();
        primary = new CashState( activity, currency, ImageCache.select(currency));
        secondary = new CashState( activity, currency, ImageCache.select(currency));
        primary.distribute(value_primary);
    }

    public CashState exactChange(int amount) throws LoadException, NoChangeException {
        // If extractAmount throws, change is still this empty state when it reaches canRemove.
        CashState change = new CashState( activity, currency, ImageCache.select(currency));
        try {
            change = primary.extractAmount(amount, true);
        } catch (InsufficientCashException e) {
            if (primary.canRemove(amount, change))
                change = bestChange(amount);
            else throw new NoChangeException();
        }
        return change;
    }

    public CashState changeWithOffset(int amount, int offset_type) throws LoadException, NoChangeException {
        CashState change = new CashState( activity, currency, ImageCache.select(currency)),
                offset = new CashState( activity, currency, ImageCache.select(currency));
        try {
            change = primary.extractAmount(amount, true);

            // Remainders of amount by 100 and by 10, so 347 gives mod100 47 and mod10 7.
            int mod100 = amount - (amount / 100) * 100,
                    mod10 = amount - (amount / 10) * 10;
            // The list iterator starts after the last bill, so previous yields the last one, which
            // is the smallest because the catalog rejects bills that are not in descending order;
            // with no bills, previous throws NoSuchElementException.
            ListIterator lit = primary.getInventory().billsReverseIterator();
            int smallest_bill = ((CashEntry)lit.previous()).getFaceValue();
            // Example: with a smallest bill of 5, mod10 7 drops to 2; a mod10 equal to the
            // smallest bill is left as is.
            if (mod10 > smallest_bill) mod10 -= smallest_bill;

            // 70 extracts mod100 exactly, 71 extracts a value built from mod10 and mod100, and 72
            // passes mod100 to extractAmountCeil; any other type leaves offset empty, so nothing
            // is added.
            switch (offset_type) {
                case 70:
                    offset = primary.extractExact(mod100);
                    break;
                case 71:
                    // Continuing the 347 example with smallest bill 5: mod10 2 is below 5, so
                    // value_offset is 2 + 47 = 49; otherwise only mod100 is used.
                    int value_offset = mod10 < smallest_bill ? mod10 + mod100 : mod100;
                    offset = primary.extractAmount(value_offset, false);
                    break;
                case 72:
                    offset = primary.extractAmountCeil(mod100,false);
                    break;
            }
            // The offset is extracted from primary separately and merged into change, so the
            // result holds both.
            change.add(offset);
        } catch (InsufficientCashException e) {
            if (primary.canRemove(amount, change))
                change = bestChange(amount);
            else throw new NoChangeException();
        }
        return change;
    }

    /**
     * Returns null for any type not listed. Codes 70 to 72 and 80 to 82 pass the type on so the
     * called method picks its sub-case, and 10 runs exactMinimalChange and then zeroes one random
     * bill kind.
     */
    public CashState changeByType(int amount, Integer type) throws LoadException, NoChangeException {
        CashState change = null;
        // Secondary starts empty on every call, so apply only adds to it the bills inserted after this
        // call.
        secondary = new CashState( activity, currency, ImageCache.select(currency));
        switch (type) {
            case 1: //Exact Change
                change = exactChange(amount);
                break;
            case 2:
                change = exactChangeSecondary(amount);
                break;
            case 3:
                change = bestChange(amount);
                break;
            case 70:
                change = changeWithOffset(amount, type);
                break;
            case 71:
                change = changeWithOffset(amount, type);
                break;
            case 72:
                change = changeWithOffset(amount, type);
                break;
            case 80:
                change = changeWithOffsetSecondary(amount, type);
                break;
            case 81:
                change = changeWithOffsetSecondary(amount, type);
                break;
            case 82:
                change = changeWithOffsetSecondary(amount, type);
                break;
            case 6:
                change = minimalChange(amount);
                break;
            case 9:
                change = exactMinimalChange(amount);
                break;
            case 10:
                change = dropRandomEntry(exactMinimalChange(amount));
        }
        return change;
    }

    /**
     * randomN lies in 1..n, and the loop zeroes the randomN-th bill kind with a nonzero count, in
     * catalog order. Example: counts 2, 0, 1 with randomN 2 zero the third kind. With fewer than
     * two kinds, source is returned untouched; otherwise source itself is changed and returned,
     * and at least one kind keeps its count.
     */
    public CashState dropRandomEntry(CashState source) {
        int n = source.countBillKinds();
        if (n < 2) return source;
        int randomN = (int)(Math.random()*n + 1);
        Iterator hit = source.getInventory().billIterator();
        int nCount = 0;
        while (hit.hasNext()) {
            CashEntry h = (CashEntry)hit.next();
            if(h.getCount() > 0) nCount++;
            if(nCount == randomN) h.setCount(0);
        }
        return source;
    }

    /**
     * primary loses inserted_bills and gains change, while secondary gains inserted_bills.
     */
    public void apply(CashState inserted_bills, CashState change) throws InsufficientCashException, LoadException {
        // If remove throws, neither of the following adds runs.
        primary.remove(inserted_bills);
        primary.add(change);
        secondary.add(inserted_bills);
    }

    /**
     * Replaces primary with a fresh state for the new currency that holds vault. secondary is left as
     * it was.
     */
    public void setCurrency(CashState vault, String currency) throws LoadException {
        this.currency = currency;
        primary = new CashState( activity, currency, ImageCache.select(currency));
        primary.add(vault);
    }

    /**
     * Differs from exactChange only in taking the base change from extractAmountCeil.
     */
    public CashState exactChangeSecondary(int amount) throws LoadException, NoChangeException {
        CashState change = new CashState( activity, currency, ImageCache.select(currency));
        try {
            change = primary.extractAmountCeil(amount, true);
        } catch (InsufficientCashException e) {
            if (primary.canRemove(amount, change))
                change = bestChange(amount);
            else throw new NoChangeException();
        }
        return change;
    }

    /**
     * Mirrors changeWithOffset, using codes 80 to 82 in place of 70 to 72 and extractAmountCeil
     * for the base change; the offset arithmetic is the same.
     */
    public CashState changeWithOffsetSecondary(int amount, int offset_type) throws LoadException, NoChangeException {
        CashState change = new CashState( activity, currency, ImageCache.select(currency)),
                offset = new CashState( activity, currency, ImageCache.select(currency));
        try {
            change = primary.extractAmountCeil(amount, true);

            int mod100 = amount - (amount / 100) * 100,
                    mod10 = amount - (amount / 10) * 10;
            ListIterator lit = primary.getInventory().billsReverseIterator();
            int smallest_bill = ((CashEntry)lit.previous()).getFaceValue();
            if (mod10 > smallest_bill) mod10 -= smallest_bill;

            switch (offset_type) {
                case 80:
                    offset = primary.extractExact(mod100);
                    break;
                case 81:
                    int value_offset = mod10 < smallest_bill ? mod10 + mod100 : mod100;
                    offset = primary.extractAmount(value_offset, false);
                    break;
                case 82:
                    offset = primary.extractAmountCeil(mod100,false);
                    break;
            }
            change.add(offset);
        } catch (InsufficientCashException e) {
            if (primary.canRemove(amount, change))
                change = bestChange(amount);
            else throw new NoChangeException();
        }
        return change;
    }

    /**
     * This is the fallback for the other strategies and has none of its own, so any
     * InsufficientCashException becomes NoChangeException.
     */
    public CashState bestChange(int amount) throws  LoadException, NoChangeException {
        CashState change;
        try {
            // The extraction flags here are true, false; topUpTo then receives both this result
            // and amount and builds the returned state.
            change = primary.extractAmountByType(amount, true, false);
            return primary.topUpTo(change, amount);
        } catch (InsufficientCashException e) {
            throw new NoChangeException();
        }
    }

    public CashState minimalChange(int amount) throws  LoadException, NoChangeException {
        CashState change = new CashState( activity, currency, ImageCache.select(currency));
        try {
            change = primary.extractAmountByType(amount, false, true);
            // Only a total below amount goes through trimTo; a total equal to or above amount is
            // returned as extracted.
            if(change.totalValue() < amount)
              change = primary.trimTo(change, amount);
        } catch (InsufficientCashException e) {
            if(primary.canRemove(amount, change))
                change = bestChange(amount);
            else throw new NoChangeException();
        }
        return change;
    }

    public CashState exactMinimalChange(int amount) throws LoadException, NoChangeException {
        CashState change  = new CashState( activity, currency, ImageCache.select(currency));
        try {
            change = primary.extractAmountByType(amount, true, true);
            // Any total other than amount, higher or lower, is replaced by bestChange's result.
            if (change.totalValue() != amount)
                change = bestChange(amount);
        } catch (InsufficientCashException e) {
            if(primary.canRemove(amount, change))
                change = bestChange(amount);
            else throw new NoChangeException();
        }
        return change;
    }

}
