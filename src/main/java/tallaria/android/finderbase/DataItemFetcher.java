/*
 * Fetches one data item by its numeric id from the web service. The encoded id goes into a
 * "publicId" JSON field and is posted to the GetDataItem method. A fresh DataItem, acting as the
 * parser, is filled from the reply.
 */
package tallaria.android.finderbase;

import android.content.Context;

import tallaria.android.finderbase.data.DataItem;

import org.json.JSONException;
import org.json.JSONObject;

public final class DataItemFetcher {
	public static DataItem fetchDataItem(Context context, int id) throws ServiceException {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("publicId", DataItem.encodeId(id));
		} catch (JSONException e) {
			throw new ServiceException();
		}
		DataItem result = new DataItem();
		WebServiceClient.callService(context, "DataItemsService.svc/GetDataItem", jsonObj, result);
		return result;
	}
}
