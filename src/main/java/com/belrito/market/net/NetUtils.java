/*
 * Builds, once per process, the Retrofit Api that every network call goes through. getApi creates
 * it on first use with the server base URL and an OkHttp client whose interceptor adds the session
 * header. It also adds a Gson converter that can handle Void results and an RxJava adapter. The
 * interceptor reads the stored token on every request, so logging in or out takes effect on the
 * next call without rebuilding the client.
 */
package com.belrito.market.net;

import com.belrito.commonlib.base.BaseApplication;
import com.belrito.commonlib.utils.Prefs;
import com.belrito.market.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.schedulers.Schedulers;

/**
 * Holds the one Retrofit client of the market's server, whose base URL is the
 * {@code server_base_url} setting.
 */
public class NetUtils {

    /**
     * Built lazily and then reused; only getApi reads or writes it, under the class lock.
     */
    private static Api sApi;

    /**
     * The Api, built on first use with Gson and RxJava. Its calls run on the io scheduler even
     * when the caller names none, so a call subscribed on the main thread does not block it.
     */
    public static synchronized Api getApi() {
        // Because the method is synchronized, two threads calling it first share one instance
        // instead of each building a client.
        if (sApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BaseApplication.getInstance().getString(R.string.server_base_url))
                    .client(new OkHttpClient.Builder().addInterceptor(createSessionInterceptor()).build())
                    .addConverterFactory(GsonConverterFactory.create(createGson()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build();
            sApi = retrofit.create(Api.class);
        }
        return sApi;
    }

    /**
     * Sends the session of the logged-in user in the "userToken" header: the token UserManager
     * stores in Prefs at login ("LOGIN_TOKERN"); no header while logged out.
     */
    private static Interceptor createSessionInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Read per request rather than once, so the header follows the current login
                // state.
                String token = Prefs.getString("LOGIN_TOKERN");
                Request request = chain.request();
                if (token != null && !token.isEmpty()) {
                    // header() replaces any userToken header already on the request rather than
                    // adding a second one.
                    request = request.newBuilder().header("userToken", token).build();
                }
                return chain.proceed(request);
            }
        };
    }

    /**
     * Gson with an adapter for Void, the result type of calls that answer no body: Gson would
     * otherwise look into java.lang.Void by reflection, which newer Java runtimes refuse.
     */
    private static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Void.class, new TypeAdapter<Void>() {
                    @Override
                    public void write(JsonWriter out, Void value) throws IOException {
                        out.nullValue();
                    }

                    @Override
                    public Void read(JsonReader in) throws IOException {
                        // Consumes whatever value stands here (null, object or array), so the
                        // reader stays positioned for the fields after it.
                        in.skipValue();
                        return null;
                    }
                })
                .create();
    }
}
