/*
 * Keeps one eagerly created shared instance that owns a single Volley request queue. The queue is
 * built lazily from the stored context on the first getQueue or addToQueue call, so setContext
 * must run before then. Every request added here gets the same tag.
 */
package com.branelor.modules.scbooking;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {

    private static final String TAG = "b";

    private static RequestManager instance= new RequestManager();
    private RequestQueue queue;
    private Context context;

    public static synchronized RequestManager getInstance(){
        return instance;
    }

    public <T> void addToQueue(Request<T> request){
        request.setTag(TAG);
        getQueue().add(request);
    }

    public RequestQueue getQueue() {
        if (this.queue == null){
            queue = Volley.newRequestQueue(context);
        }

        return this.queue;
    }

    public void setContext(Context context){
        this.context = context;
    }
}
