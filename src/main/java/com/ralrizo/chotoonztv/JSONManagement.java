/*
 * Wraps org.json lookups so that they never throw. Each helper returns an empty string or null
 * when its input is null, or when the key or index is missing or holds the wrong type, and prints
 * the stack trace. Because every helper accepts the null another returns, calls can be chained and
 * checked once at the end.
 */
package com.ralrizo.chotoonztv;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONManagement {

    /**
     * Returns "" both for a null object and for a missing key, so a caller cannot tell these apart
     * from a real empty value.
     */
    public static String GetValueFrmJsonObject(JSONObject pJSONObject, String pKey)
    {
        String lReturnString = "";

        if (pJSONObject != null) {
            try {
                lReturnString = pJSONObject.getString(pKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return lReturnString;
    }

    public static JSONObject GetJsonObjectFrmObject(JSONObject pJsonObject, String pKey)
    {
        JSONObject lJsonObject = null;

        if (pJsonObject != null) {
            try {
                lJsonObject = pJsonObject.getJSONObject(pKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return lJsonObject;
    }

    /**
     * An index that is out of range, or whose entry is not an object, ends in the catch and yields
     * null.
     */
    public static JSONObject GetJsonObjectFrmArray(JSONArray pJsonArray, int pIndex)
    {
        JSONObject lJsonObject = null;

        if (pJsonArray != null) {
            try {
                lJsonObject = pJsonArray.getJSONObject(pIndex);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return lJsonObject;
    }

    public static JSONArray GetJsonArrayFrmObject(JSONObject pJsonObject, String pKey)
    {
        JSONArray lJsonArray = null;

        if (pJsonObject != null) {
            try {
                lJsonArray = pJsonObject.getJSONArray(pKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return lJsonArray;
    }

    /**
     * Malformed text is caught and yields null rather than a partial object.
     */
    public static JSONObject GetJsonObjectFrmString(String pInput)
    {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(pInput);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
