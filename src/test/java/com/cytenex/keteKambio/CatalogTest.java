/*
 * Loads CurrencyCatalog from asset folders and checks its errors and lookups. One test writes a
 * zip package with two folders whose bill lists differ only in order. It serves that package
 * through Shelf's AssetManager and expects the ascending list to be rejected. The other tests use
 * the bundled EUR and USD folders to check findEntry and findByType.
 */
package com.cytenex.keteKambio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** CurrencyCatalog: loading a currency folder and finding its entries. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

	/** An activity whose assets are a package the test writes. */
	public static class Shelf extends Activity {
		/**
		 * Static, because Robolectric builds the activity itself; the test sets the manager before
		 * building.
		 */
		static AssetManager assets;

		@Override
		public AssetManager getAssets() {
			return assets;
		}
	}

	private static void put(ZipOutputStream z, String name, byte[] data) throws Exception {
		// Inside an APK package, AssetManager reads asset files from under the assets/ directory.
		z.putNextEntry(new ZipEntry("assets/" + name));
		// The entry stays open until the next putNextEntry or the stream's close ends it.
		z.write(data);
	}

	@Test
	public void listsMustDescendStrictly() throws Exception {
		File zip = File.createTempFile("catalog", ".zip");
		zip.deleteOnExit();
		// Real image files are read from the source tree, relative to the directory the tests run
		// in.
		byte[] bill = Files.readAllBytes(Paths.get("src/main/assets/EUR/B500.jpg"));
		byte[] coin = Files.readAllBytes(Paths.get("src/main/assets/EUR/M1.png"));
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			// Both folders get the same images and coin list, so only the bill list below tells
			// them apart.
			for (String folder : new String[] { "UP", "DOWN" }) {
				put(z, folder + "/B500.jpg", bill);
				put(z, folder + "/B1000.jpg", bill);
				put(z, folder + "/M1.png", coin);
				put(z, folder + "/moneda.txt", "T\n1\n".getBytes());
			}
			// UP lists its bills in ascending order and DOWN in descending order.
			put(z, "UP/billete.txt", "T\n500\n1000\n".getBytes());
			put(z, "DOWN/billete.txt", "T\n1000\n500\n".getBytes());
		}
		Shelf.assets = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(zip.getPath())).build();
		Activity a = Robolectric.buildActivity(Shelf.class).create().get();
		ImageSource images = ImageCache.select("DOWN");
		// In DOWN the entry after 1000 in its list is 500.
		assertEquals(500, new CurrencyCatalog(a, "DOWN", images).findEntry(1000).getFaceValue());
		// The ascending bill list makes the constructor throw.
		assertThrows(LoadException.class, () -> new CurrencyCatalog(a, "UP", images));
	}

	@Test
	public void missingFolderThrows() {
		Activity a = Robolectric.buildActivity(Activity.class).create().get();
		// No XXX folder exists among the assets, so loading fails.
		assertThrows(LoadException.class, () -> new CurrencyCatalog(a, "XXX", ImageCache.select("XXX")));
	}

	@Test
	public void findEntryGivesTheNextSmallerOfTheSameList() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).create().get();
		CurrencyCatalog eur = new CurrencyCatalog(a, "EUR", ImageCache.select("EUR"));
		// 20000 follows 50000 in the bill list.
		assertEquals(20000, eur.findEntry(50000).getFaceValue());
		// Coins have their own list, so 200 leads to the 100 coin.
		assertEquals(100, eur.findEntry(200).getFaceValue());
		// 500 is the last bill, and the lookup does not cross into the coin list's 200.
		assertThrows(LoadException.class, () -> eur.findEntry(500));
		// 1 is the last coin, so nothing smaller exists.
		assertThrows(LoadException.class, () -> eur.findEntry(1));
		// In USD the coin after 100 is 50.
		assertEquals(50, new CurrencyCatalog(a, "USD", ImageCache.select("USD")).findEntry(100).getFaceValue());
	}

	@Test
	public void findByTypeKnowsBillsAndCoinsOnly() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).create().get();
		CurrencyCatalog eur = new CurrencyCatalog(a, "EUR", ImageCache.select("EUR"));
		// Type 2 finds 200 among the coins.
		assertEquals(200, eur.findByType(200, 2).getFaceValue());
		// 200 is not in the bill list.
		assertThrows(LoadException.class, () -> eur.findByType(200, 1));
		// Type 3 is neither list.
		assertThrows(LoadException.class, () -> eur.findByType(200, 3));
	}
}
