// Stand-in for the Inceptium library (not available): Base64 and JSON (json-lib) helpers.
package com.inceptium.util;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

import net.sf.json.JSONArray;

public class INJSonUtility {

    public static INJSonUtility getNewInstance() {
        return new INJSonUtility();
    }

    // testo in UTF-8 codificato Base64
    public String getBase64String(String testo) throws UnsupportedEncodingException {
        return Base64.getEncoder().encodeToString(testo.getBytes("UTF-8"));
    }

    // legge l'array JSON togliendo il testo prima di '[' e dopo ']'
    public JSONArray getJSONArrayFromStringFiltering(String testo) {
        return JSONArray.fromObject(testo.substring(testo.indexOf('['), testo.lastIndexOf(']') + 1));
    }
}
