/*
 * Holds the denomination lists for one currency, read from its asset folder. billete.txt lists
 * bills and moneda.txt lists coins, each as a header line followed by one face value per line.
 * Each value becomes a CashEntry whose image is loaded through the shared ImageSource, and each
 * list must be strictly descending or loading fails. Counts are then read and written by face
 * value or index. save and restore keep them in SharedPreferences under keys built from the
 * folder, a caller prefix, B or M, and the face value. A missing file, an image that fails to
 * load, or a list out of order surfaces as LoadException.
 */
package com.cytenex.keteKambio;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

public class CurrencyCatalog {

    private ArrayList bills;
    private ArrayList coins;
    private String folder;
    private ImageSource imageCache;
    private Activity activity;
    private Boolean usesCents;

    /**
     * load runs here, so a constructed catalog already holds both lists and their images.
     */
    public CurrencyCatalog(Activity a, String country, ImageSource imageSource) throws LoadException {
        activity = a;
        imageCache = imageSource;
        load(a, country);
    }

    private void addBill(int value, String imageFilename, final AssetManager assetManager) throws LoadException {
        bills.add(new CashEntry(value, 1, imageFilename, assetManager, imageCache));
    }

    private void addCoin(int value, String imageFilename, final AssetManager assetManager) throws LoadException {
        coins.add(new CashEntry(value, 2, imageFilename, assetManager, imageCache));
    }

    public String getFolder() { return folder; }

    public ListIterator coinIteratorFrom(final int index) {
        return coins.listIterator(index);
    }

    public void setBillCountAt(final int index, int count) {
        ((CashEntry)bills.get(index)).setCount(count);
    }

    /**
     * folder and both lists are replaced before any file is read, so a failure partway leaves them
     * partly filled.
     */
    public void load(final Activity activity, final String currency) throws LoadException {
        InputStream input;
        byte[] arr;
        String[] grid;
        folder = currency;
        bills = new ArrayList();
        coins = new ArrayList();
        final AssetManager assetManager = activity.getAssets();
        try {
            input = assetManager.open(folder+"/billete.txt");
            // The whole file goes into one buffer sized by available() and is split into lines on
            // LF or CRLF.
            arr = new byte[input.available()];
            input.read(arr);
            input.close();
            grid = new String(arr, "UTF-8").split("\\r?\\n");
            // Only a line of exactly T or t marks a currency counted in cents.
            usesCents = grid[0].matches("T|t");
            // grid[0] is the header, so bill k-1 comes from grid[k]. Example: lines T, 100, 50, 20
            // give bills 100, 50, 20 with images folder/B100.jpg and so on, and set usesCents to
            // true.
            for(int k=1; k<grid.length; k++) {
                addBill(Integer.parseInt(grid[k]), folder+"/B"+grid[k]+".jpg", assetManager);
                setBillCountAt(k-1, 0);
                //Ensure we load in descending order
                if(k > 1 && ((CashEntry)bills.get(k-1)).getFaceValue() >= ((CashEntry)bills.get(k-2)).getFaceValue())
                    throw new LoadException();
            }

            input = assetManager.open(folder+"/moneda.txt");
            arr = new byte[input.available()];
            input.read(arr);
            input.close();
            grid = new String(arr, "UTF-8").split("\\r?\\n");
            for(int k=1; k<grid.length; k++) {
                addCoin(Integer.parseInt(grid[k]), folder+"/M"+grid[k]+".png", assetManager);
                setCoinCountAt(k-1, 0);
                // Coins must also be strictly descending; the header line of moneda.txt is skipped
                // and never read.
                if(k > 1 && ((CashEntry)coins.get(k-1)).getFaceValue() >= ((CashEntry)coins.get(k-2)).getFaceValue())
                    throw new LoadException();
            }
        } catch (IOException i) {
            throw new LoadException();
        }
    }

    public void restore(final String prefix, final Activity activity, final SharedPreferences sharedPreferences) throws LoadException {
        // Reloading resets every count to zero; each count is then read from preferences, with 0
        // for a missing key.
        load(activity, folder);
        Iterator it = bills.iterator();
        while(it.hasNext()) {
            CashEntry h = (CashEntry)it.next();
            h.setCount(sharedPreferences.getInt(this.folder+prefix+"B"+h.getFaceValue(), 0));
        }
        it = coins.iterator();
        while(it.hasNext()) {
            CashEntry h = (CashEntry)it.next();
            h.setCount(sharedPreferences.getInt(this.folder+prefix+"M"+h.getFaceValue(), 0));
        }
    }

    /**
     * Keys join folder, prefix, B or M and the face value, matching what restore reads; committing
     * the editor is left to the caller.
     */
    public void save(final String prefix, final SharedPreferences.Editor edit) {
            Iterator it = bills.iterator();
            while(it.hasNext()) {
                CashEntry h = (CashEntry) it.next();
                edit.putInt(this.folder+prefix+"B"+h.getFaceValue(), h.getCount());
            }
            it = coins.iterator();
            while(it.hasNext()) {
                CashEntry h = (CashEntry) it.next();
                edit.putInt(this.folder+prefix+"M"+h.getFaceValue(), h.getCount());
            }
    }

    /**
     * Returns the entry after the matching one in the same list, that is, the next smaller
     * denomination. Example: bills 100, 50, 20 and faceValue 50 give the 20. A match in last place
     * ends the bill search, but coins are still searched; no usable match throws LoadException.
     */
    public CashEntry findEntry(final int faceValue) throws LoadException {
        Iterator it = bills.iterator();
        while(it.hasNext()) {
            CashEntry h = (CashEntry)it.next();
            if(h.getFaceValue() == faceValue)
                if(it.hasNext())
                    return (CashEntry)it.next();
                else
                    break;
        }
        it = coins.iterator();
        while(it.hasNext()) {
            CashEntry h = (CashEntry)it.next();
            if(h.getFaceValue() == faceValue)
                if(it.hasNext())
                    return (CashEntry)it.next();
                else
                    break;
        }
        throw new LoadException();
    }

    public Boolean getUsesCents() { return usesCents; }

    /**
     * Like every by-value count method below, this goes through findByType and throws
     * LoadException for an unknown face value.
     */
    public void setBillCount(final int faceValue, int count) throws LoadException {
        findByType(faceValue, 1).setCount(count);
    }

    public int getBillCount(final int faceValue) throws LoadException {
        return findByType(faceValue, 1).getCount();
    }

    public Activity getActivity() { return activity; }

    /**
     * type 1 searches bills and 2 searches coins; any other type, or a face value found in
     * neither, throws LoadException.
     */
    public CashEntry findByType(final int faceValue, int type) throws LoadException {
        Iterator it;
        if(type == 1) it = bills.iterator();
        else if (type == 2) it = coins.iterator();
        else throw new LoadException();
        while(it.hasNext()) {
            CashEntry h = (CashEntry)it.next();
            if(h.getFaceValue() == faceValue)
                return h;
        }
        throw new LoadException();
    }

    public ImageSource getImageCache() { return imageCache; }

    public int getCoinCount(final int faceValue) throws LoadException {
        return findByType(faceValue, 2).getCount();
    }

    public void setCoinCountAt( final int index, int count) {
        ((CashEntry)coins.get(index)).setCount(count);
    }

    /**
     * Zeroes counts only; images and positions are kept.
     */
    public void resetCounts() {
        Iterator it = bills.iterator();
        while(it.hasNext()) {
            CashEntry h = (CashEntry)it.next();
            h.setCount(0);
        }
        it = coins.iterator();
        while(it.hasNext()) {
            CashEntry h = (CashEntry)it.next();
            h.setCount(0);
        }
    }

    public int getCoinValueAt(int index) { return ((CashEntry)coins.get(index)).getFaceValue(); }

    public void setCoinCount(final int faceValue, int count) throws LoadException {
        findByType(faceValue, 2).setCount(count);
    }

    public Iterator billIterator() { return bills.iterator(); }

    public void addBillCount(final int faceValue, int value) throws LoadException {
        findByType(faceValue, 1).addCount(value);
    }

    /**
     * Positioned after the last element, so calls to previous walk from the smallest bill upward.
     */
    public ListIterator billsReverseIterator() { return bills.listIterator(bills.size()); }

    public void addCoinCount(final int faceValue, int value) throws LoadException {
        findByType(faceValue, 2).addCount(value);
    }

    public Iterator coinIterator() { return coins.iterator(); }

    public void removeBillCount(final int faceValue, int value) throws LoadException {
        findByType(faceValue, 1).removeCount(value);
    }

    public ListIterator coinsReverseIterator() { return coins.listIterator(coins.size()); }

    public void removeCoinCount(final int faceValue, int value) throws LoadException {
        findByType(faceValue, 2).removeCount(value);
    }

    /**
     * Bills first, then coins; each entry copies its origin into its saved pair.
     */
    public void saveOrigins() {
        Iterator it = bills.iterator();
        while(it.hasNext()) {
            CashEntry h = (CashEntry)it.next();
            h.saveOrigin();
        }
        it = coins.iterator();
        while(it.hasNext()) {
            CashEntry h = (CashEntry)it.next();
            h.saveOrigin();
        }
    }

    @Override
    protected void finalize() {
    }

}
