package com.facebook.adx.commons;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class EncryptionUtils {

    /**
     * The POST body of the map, as form data. The server's cipher and key cannot be had here, so
     * the body is not encrypted.
     */
    public static String getPostDataStringEncrypt(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value drops the whole pair rather than sending the text null.
                if (entry.getValue() == null) continue;
                // Separators go only between pairs: a=1 and b=2 give a=1&b=2, in the map's order.
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not expected to run.
            throw new RuntimeException(e);
        }
        return body.toString();
    }
}
