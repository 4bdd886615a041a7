/*
 * Callback that either merges an incoming conversion-data map into the attribution map given at
 * construction or receives an error string; both paths save that map as JSON under
 * "deeplinkAttribution" through the weakly held context, then hand it onward.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1 implements t.c {
   private AppsFlyerLib appsFlyerLib;
   private Map attributionData;
   private WeakReference contextRef;

   AppsFlyerLib$1(AppsFlyerLib lib, Map data, WeakReference contextReference) {
      this.appsFlyerLib = lib;
      this.attributionData = data;
      this.contextRef = contextReference;
   }

   @Override
   public final void ˊ(Map<String, String> conversionData) {
      Iterator keys = conversionData.keySet().iterator();

      while(keys.hasNext()) {
         String key = (String)keys.next();
         // The constructor's map is changed in place, and a key already present takes the new
         // value.
         this.attributionData.put(key, conversionData.get(key));
      }

      // Saving comes first, so the stored JSON holds the merged entries.
      this.storeDeeplinkAttribution(this.attributionData);
      AppsFlyerLib.access$1700(this.attributionData);
   }

   @Override
   public final void ˏ(String error) {
      // When ॱˊ is null, the error is dropped and nothing is saved.
      if(AppsFlyerLib.ॱˊ != null) {
         this.storeDeeplinkAttribution(this.attributionData);
         AppsFlyerLib.ॱˊ.onAttributionFailure(error);
      }

   }

   // Persists the attribution data as JSON while the context is still alive.
   private final void storeDeeplinkAttribution(Map<String, String> data) {
      if(this.contextRef.get() != null) {
         String json = (new JSONObject(data)).toString();
         AppsFlyerLib.access$1600((Context)this.contextRef.get(), "deeplinkAttribution", json);
      }

   }
}
