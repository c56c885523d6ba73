/*
 * Sends a Volley request with parameters taken from a String map, uses Gson to parse the JSON
 * reply into the given class, and passes the result to the listener. Response handling matches
 * GsonRequest: a top-level array is wrapped under a results key before parsing. Decoding or syntax
 * errors become a ParseError, which goes to the error listener.
 */
package fensaro.laoshan.emergencytask.model;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class PostJsonRequest<T> extends Request<T>{
    private final Class<T> mClass;
    private final Gson mGson;
    private Response.Listener<T> mListener;
    private String mJsonStr;
    private Map<String,String> mMap;
    private JsonObject mjson;
    /**
     * The argument order differs from GsonRequest: the listener and error listener come before the
     * parameter map, and the target class comes last.
     */
    public PostJsonRequest(int method, String url,Response.Listener<T> mListener,Response.ErrorListener errorListener,Map<String,String> map,Class<T> cls){
        super(method, url, errorListener);
        this.mListener = mListener;
        this.mMap = map;
        this.mJsonStr = null;
        mClass = cls;
        mGson = new Gson();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // For POST or PUT, Volley form-encodes these pairs into the request body; a null or empty
        // map sends no body.
        return mMap;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String (response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.v("json", json);
            // a top-level array is wrapped into an object under "results"
            if (json.startsWith("[")){
                mJsonStr = "{\"results\":" + json + "}";
            }else {
                mJsonStr = json;
            }
            Log.v("mJsonStr",mJsonStr);
            return Response.success(mGson.fromJson(mJsonStr,mClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e){
            return Response.error(new ParseError(e));
        }
    }
}
