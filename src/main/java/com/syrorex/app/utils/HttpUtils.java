/*
 * Thin wrappers over OkHttp that each build one request and enqueue it asynchronously. Every
 * method returns at once, and the result arrives on the given Callback on an OkHttp worker thread.
 * The variants cover GET, JSON POST and form POST, plus token-carrying GET, POST and DELETE, where
 * the token goes as given into the Authorization header. Each call creates a new OkHttpClient, so
 * calls share no connection pool or settings.
 */
package com.syrorex.app.utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpUtils {
    /**
     * This is the content type for JSON bodies, with UTF-8 text.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static void httpGet(String url,Callback callback){
        OkHttpClient client=new OkHttpClient();
        Request request = new Request
                .Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(callback);
    }
    public static void httpPost(String url,String jsonData,Callback callback){
        OkHttpClient client=new OkHttpClient();

        // The string is sent as given and is not checked to be valid JSON.
        RequestBody body=RequestBody.create(JSON,jsonData);
        Request request = new Request
                .Builder()
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);
    }
    public static void httpPost(String url, HashMap<String,Object> params, Callback callback){
        OkHttpClient client=new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        FormBody body;
        // Every value is sent as its toString(), so a null value throws NullPointerException. The
        // order of the form fields follows HashMap iteration order.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            bodyBuilder.add(entry.getKey(), entry.getValue().toString());
        }
        body=bodyBuilder.build();
        Request request = new Request
                .Builder()
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);
    }
    /**
     * This sends a POST with an empty form body, and the Authorization header is its only payload.
     */
    public static void httpPostHead(String url,String token, Callback callback){
        OkHttpClient client=new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        FormBody body;
        body=bodyBuilder.build();
        Request request = new Request
                .Builder()
                .url(url)
                .header("Authorization",token)
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);
    }
    public static void httpPost(String url,String token, HashMap<String,Object> params, Callback callback){
        OkHttpClient client=new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        FormBody body;
        // As in the untokened form POST, each value is sent through toString().
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            bodyBuilder.add(entry.getKey(), entry.getValue().toString());
        }
        body=bodyBuilder.build();
        Request request = new Request
                .Builder()
                .url(url)
                .header("Authorization",token)
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);
    }
    /**
     * GET is already OkHttp's default method, so this overload differs from the one-argument
     * httpGet only by the header.
     */
    public static void httpGet(String url,String token, Callback callback){
        OkHttpClient client=new OkHttpClient();
        Request request = new Request
                .Builder()
                .url(url)
                .header("Authorization",token)
                .get()
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * delete() with no argument sends a DELETE request without a body.
     */
    public static void httpDelete(String url,String token, Callback callback){
        OkHttpClient client=new OkHttpClient();
        Request request = new Request
                .Builder()
                .url(url)
                .header("Authorization",token)
                .delete()
                .build();
        client.newCall(request).enqueue(callback);
    }


}
