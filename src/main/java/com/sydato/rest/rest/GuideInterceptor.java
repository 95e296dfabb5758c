package com.sydato.rest.rest;

import android.os.Handler;
import android.os.Looper;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Invocation;

/**
 * Signs each backend call with the session's token, and tells the listener (on the main thread) when the backend refuses (403) a call
 * made for the open guide, with the annotations of the API method that made it.
 */
public class GuideInterceptor implements Interceptor {

    public interface OnForbiddenRequestListener {
        void onForbiddenRequest(Request request, String productIdentifier, List<Annotation> annotations);
    }

    /**
     * Static, so one listener serves every API that RetrofitProvider builds.
     */
    private static OnForbiddenRequestListener onForbiddenRequestListener;

    public static void setOnForbiddenRequestListener(OnForbiddenRequestListener listener) {
        onForbiddenRequestListener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = BaseSessionState.getInstance().getData();
        // Calls made without a session token go out unsigned.
        if (token != null) {
            request = request.newBuilder().header("Authorization", "Bearer " + token).build();
        }
        Response response = chain.proceed(request);
        // Retrofit tags the requests it makes with their Invocation; other requests have none and
        // are never reported.
        Invocation invocation = request.tag(Invocation.class);
        // Read once into a local, so a listener cleared on another thread cannot go null between
        // the check and the post.
        OnForbiddenRequestListener listener = onForbiddenRequestListener;
        if (response.code() == 403 && listener != null && invocation != null && GlobalsUtil.GUIDE != null) {
            // On the main thread, where the permission listeners update their screens.
            Request refused = request;
            // Read on the network thread before posting, so the listener gets the guide that was
            // open when the 403 came back.
            String productIdentifier = GlobalsUtil.GUIDE.getProductIdentifier();
            new Handler(Looper.getMainLooper()).post(() -> listener.onForbiddenRequest(refused, productIdentifier,
                    Arrays.asList(invocation.method().getAnnotations())));
        }
        // The response is returned unchanged whether or not the listener is told.
        return response;
    }
}
