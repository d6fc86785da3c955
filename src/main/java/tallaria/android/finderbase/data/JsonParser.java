/*
 * Contract for filling an object from JSON, throwing ServiceException on failure.
 */
package tallaria.android.finderbase.data;

import tallaria.android.finderbase.ServiceException;

import org.json.JSONObject;

public interface JsonParser {
    public void parse(JSONObject object) throws ServiceException;
}
