/*
 * Runs a Volley HTTP request and uses Gson to turn the response body into an object of the given
 * class, which it hands to the success listener. Volley first calls parseNetworkResponse, then
 * passes the result to deliverResponse. The JSON text that was parsed is kept, so getJsonStr can
 * read it back afterwards.
 */
package fensaro.laoshan.emergencytask.model;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

public class GsonRequest<T> extends Request<T> {
    private final Gson mGson;
    /**
     * Null until a response is parsed; after that it holds the text Gson actually read, including
     * any array wrapping.
     */
    private String mJsonStr;
    private final Class<T> mClass;
    private final Response.Listener<T> mListener;
    public GsonRequest(int method, String url, Class<T> cls ,Response.Listener<T>listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClass = cls;
        mListener = listener;
        mGson = new Gson();
        mJsonStr = null;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String json = null;
        try {
            // Decodes the body with the charset named in the response headers, so an unknown
            // charset name ends in the UnsupportedEncodingException branch.
            json = new String (response.data,HttpHeaderParser.parseCharset(response.headers));
            Log.v("json", json);
            // a top-level array is wrapped into an object under "results"
            if (json.startsWith("[")){
                // For a body of [1,2], Gson reads {"results":[1,2]}, so mClass needs a results
                // field to receive the list.
                mJsonStr = "{\"results\":" + json + "}";
            }else {
                mJsonStr = json;
            }
            Log.v("mJsonStr",mJsonStr);
            // Cache headers taken from the response go with the parsed object, so Volley's cache
            // follows the server's caching rules.
            return Response.success(mGson.fromJson(mJsonStr,mClass),HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e){
            return Response.error(new ParseError(e));
        }

    }
    public String getJsonStr(){
        return mJsonStr;
    }
}
