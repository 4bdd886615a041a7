/*
 * Records one purchase by SKU, a date value, and fulfilled and restored flags. It reads and writes
 * the record in libGDX Preferences under keys ending with the record's index.
 */
package com.galtevik.tapwizardrpgarcanequest.store2;

import com.badlogic.gdx.Preferences;

public class Purchase
{
  public String sku;
  public long date;
  public boolean fulfilled;
  public boolean restored;

  /**
   * Reads the same keys that save writes, so the names in both methods must match: for index 3
   * they are "sku 3", "date 3", "fulfilled 3" and "restored3".
   */
  public Purchase(Preferences prefs, int index)
  {
    this.sku = prefs.getString("sku " + index);
    this.date = prefs.getLong("date " + index);
    this.fulfilled = prefs.getBoolean("fulfilled " + index);
    this.restored = prefs.getBoolean("restored" + index);
  }

  /**
   * PurchaseManager passes a store id as the date when adding an unrecorded purchase, and 0 for a
   * new request.
   */
  public Purchase(String identifier, long receipt, boolean done, boolean restored)
  {
    this.sku = identifier;
    this.date = receipt;
    this.fulfilled = done;
    this.restored = restored;
  }

  /**
   * Writes without flushing; PurchaseHistory.save flushes once after all records are written.
   */
  public void save(Preferences prefs, int index)
  {
    prefs.putString("sku " + index, this.sku);
    prefs.putLong("date " + index, this.date);
    prefs.putBoolean("fulfilled " + index, this.fulfilled);
    prefs.putBoolean("restored" + index, this.restored);
  }
}
