/*
 * Builds OkHttp calls against one fixed host: JSON POST, PUT and GET requests, and a multipart
 * file upload. Every method reads the login token from shared preferences and sends it in an
 * Authorization header beside a Content-Type header. It appends the caller's path to the base
 * address and returns a Call that has not been run, so the caller must execute or enqueue it. Each
 * method makes a fresh client, and all but getPostDate add a network logging interceptor that
 * writes through HttpLogger.
 */
package com.example.ylc_gys.utils.HttpClientUtils;

import android.content.Context;

import com.example.ylc_gys.utils.SPFUtils;
import com.example.ylc_gys.utils.Util;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientUtlis {

    /**
     * Sends strbody as JSON with POST. str is appended as is to the base address, so it should
     * start with a slash, as in "/api/sys/user/updatePassword".
     */
    public static Call getPostDate(Context context, String strbody, String str ){
        // A plain client with no interceptors, unlike every other method here.
        OkHttpClient client = new OkHttpClient();

        Map<String,String> map = new HashMap<>();
        map.put("Content-Type","application/json");
        // The token is read when the Call is built, so a token saved later is not seen by a Call
        // that was already built.
        map.put("Authorization","bearer" + SPFUtils.getSpf(context).getString("LOGIN_TOKEN",""));
        Headers    headers = Headers.of(map);
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, strbody);
        Request request = new Request.Builder()
                .url("http://api.supplier.example:28080" + str)
                .headers(headers)
                .post(body)
                .build();
        // Only creates the Call; no network traffic happens until execute() or enqueue().
        return client.newCall(request);
    }



    public static Call multiUpFile(Context context, List<String> strIdList) {
        // At level NONE the interceptor logs nothing, so HttpLogger gets no output until the level
        // is raised.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLogger())
                .setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient client= new OkHttpClient.Builder()
                .addNetworkInterceptor(interceptor)
                .build();
        Map<String,String> map = new HashMap<>();
        map.put("Content-Type","multipart/form-data");
        map.put("Authorization","bearer" + SPFUtils.getSpf(context).getString("LOGIN_TOKEN",""));
        Headers    headers = Headers.of(map);

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // Each entry is a file path and becomes its own part under the same field name "file",
        // with the file's name and a MIME type from Util.getMimeType. An empty list makes build()
        // throw IllegalStateException, because OkHttp requires at least one part.
        for(String id : strIdList){
            File file = new File(id);
            String minetype = Util.getMimeType(file.getName());
            // The file body reads the file while the request is being written, so the file must
            // still exist and be readable when the call runs.
            RequestBody body = RequestBody.create(MediaType.parse(minetype), file);
            multipartBuilder.addFormDataPart("file", file.getName(), body);
        }

        Request request = new Request.Builder()
                .url("http://api.supplier.example:28080/api/sys/file/upload")
                .headers(headers)
                .post(multipartBuilder.build())
                .build();

        return client.newCall(request);
    }

    /**
     * Uses the same headers and URL rule as postCall, but sends content with PUT.
     */
    public static Call putCall(Context context, String content, String url){


        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLogger())
                .setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient client= new OkHttpClient.Builder()
                .addNetworkInterceptor(interceptor)
                .build();
        Map<String,String> map = new HashMap<>();
        map.put("Content-Type","application/json");
        map.put("Authorization","bearer" + SPFUtils.getSpf(context).getString("LOGIN_TOKEN",""));
        Headers    headers = Headers.of(map);
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, content);
        Request request = new Request.Builder()
                .url("http://api.supplier.example:28080" +url)
                .headers(headers)
                .put(body)
                .build();
        return client.newCall(request);

    }

    /**
     * Works like getPostDate, except that this client carries the logging interceptor.
     */
    public static Call postCall(Context context, String content, String url){
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLogger())
                .setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient client= new OkHttpClient.Builder()
                .addNetworkInterceptor(interceptor)
                .build();
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json");
        map.put("Authorization", "bearer" + SPFUtils.getSpf(context).getString("LOGIN_TOKEN", ""));
        Headers headers = Headers.of(map);
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, content);
        Request request = new Request.Builder()
                .url("http://api.supplier.example:28080" + url)
                .headers(headers)
                .post(body)
                .build();
        return client.newCall(request);
    }

    /**
     * GET with no body. str is appended verbatim, so it may carry a query string.
     */
    public static Call getCall(Context mContext, String str) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLogger())
                .setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient client= new OkHttpClient.Builder()
                .addNetworkInterceptor(interceptor)
                .build();

        Map<String,String> map = new HashMap<>();
        map.put("Content-Type","application/json");
        map.put("Authorization","bearer" + SPFUtils.getSpf(mContext).getString("LOGIN_TOKEN",""));
        Headers    headers = Headers.of(map);

        Request request = new Request.Builder()
                .url("http://api.supplier.example:28080" + str)
                .headers(headers)
                .get()
                .build();

        return client.newCall(request);
    }

}
