/*
 * Pairs a store SKU with whether the store offers it; PurchaseManager.isAvailable searches a list
 * of these.
 */
package com.galtevik.tapwizardrpgarcanequest.store2;

public class ProductEntry
{
  public String sku;
  public boolean available;
 
  public ProductEntry(String identifier, boolean exists)
  {
    this.sku = identifier;
    this.available = exists;
  }
}
