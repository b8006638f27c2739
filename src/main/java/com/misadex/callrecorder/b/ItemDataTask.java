/*
 * Logs the item details returned by an item-data request, on a background thread. It stores
 * nothing and returns null, so it affects no other part of the purchase flow.
 */
package com.misadex.callrecorder.b;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;

import java.util.Map;

	class ItemDataTask extends AsyncTask {
		final PurchaseObserver observer;

		ItemDataTask(PurchaseObserver observer) {
			this.observer = observer;
		}

		protected Void doInBackground(Object... response) {
			ItemDataResponse resp = (ItemDataResponse) response[0];

			switch (resp.getItemDataRequestStatus()) {
			
			// Unavailable SKUs are logged first, then control falls through so the available items
			// are still listed exactly as in the SUCCESSFUL case.
			case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
				for(String s : resp.getUnavailableSkus()) {
					Log.v(PurchaseObserver.TAG, "Unavailable SKU:" + s);			
				}
				// fall through
				
			case SUCCESSFUL:
				Map<String, Item> items = resp.getItemData();
				for(String q : items.keySet()) {
					Item i = items.get(q);
					Log.v(PurchaseObserver.TAG, String.format("Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n", 
							i.getTitle(), i.getItemType(), i.getSku(), i.getPrice(), i.getDescription()));
				}
				break;

			default:
				// Fail gracefully.
				break;
			}
			return null;
		}
		
	};
