/*
 * Gson deserializer for dates sent as /Date(ms)/ or /Date(ms+offset)/: the regex keeps only the
 * millisecond count, drops any +offset, and turns the number into a Date measured from the epoch.
 */
package fensaro.laoshan.emergencytask.Data;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateDeserializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        String jsonStr = json.getAsJsonPrimitive().getAsString();
        Pattern pattern = Pattern.compile("\\/(Date\\((.*?)(\\+.*)?\\))\\/");
        Matcher matcher = pattern.matcher(jsonStr);
        // For example, "/Date(1500000000000+0800)/" becomes "1500000000000"; text that does not
        // match is left as it is and must then parse as a long by itself.
        jsonStr = matcher.replaceAll("$2");
        Date date = new Date(new Long(jsonStr));
        return date;
    }
}
