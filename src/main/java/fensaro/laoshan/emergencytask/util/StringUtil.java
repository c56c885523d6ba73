package fensaro.laoshan.emergencytask.util;

import java.net.URLEncoder;

public class StringUtil {

    /**
     * Text for sending (URL-encoded, encode = true) or for showing (as it is); null gives "".
     */
    public static String Encode(String str, boolean encode) {
        if (str == null) {
            return "";
        }
        if (!encode) {
            return str;
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }
}
