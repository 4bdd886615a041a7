/*
 * Keeps purchase records in a static list, loaded from and saved to the Preferences file named by
 * StoreBase.iapSaveKey, with numPurchases giving how many indexed records to read.
 * PurchaseManager.initialize calls init and then load. queueUnfulfilled hands records that are not
 * yet fulfilled to PurchaseManager.purchases.
 */
package com.galtevik.tapwizardrpgarcanequest.store2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;

public class PurchaseHistory
{
  public static boolean loaded;
  public static boolean ready;
  static Array<Purchase> records;

  public static void init()
  {
    records = new Array<>();
    loaded = false;
    ready = false;
  }

  /**
   * Appends to records without clearing them, so init must run first or the entries appear twice.
   */
  public static void load()
  {
    Preferences prefs = Gdx.app.getPreferences(StoreBase.iapSaveKey);
    int count = prefs.getInteger("numPurchases", 0);
    for (int i = 0; i < count; i++)
      records.add(new Purchase(prefs, i));
    loaded = true;
  }

  public static void queueUnfulfilled()
  {
    for (int i = 0; i < records.size; i++)
    {
      // Adds the record objects themselves, so marking one fulfilled in PurchaseManager also
      // changes it here.
      if (!records.get(i).fulfilled)
        PurchaseManager.purchases.add(records.get(i));
    }
  }

  public static void save()
  {
    Preferences iPreferences = Gdx.app.getPreferences(StoreBase.iapSaveKey);
    // Keys for indices at or past the new count stay in the file, but load reads only up to
    // numPurchases.
    iPreferences.putInteger("numPurchases", records.size);
    for (int i = 0; i < records.size; i++)
      records.get(i).save(iPreferences, i);
    iPreferences.flush();
  }
}
