// Stand-in for okhttputils (com.zhy.http.okhttp): form and multipart posts on OkHttp, results on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpUtils INSTANCE = new OkHttpUtils();
    private final OkHttpClient mClient = new OkHttpClient();

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public void cancelTag(Object tag) {
        for (Call call : mClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : mClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public static class PostFormBuilder {
        private final Map<String, String> mParams = new LinkedHashMap<>();
        private String mUrl, mFileKey, mFileName;
        private Object mTag;
        private File mFile;

        public PostFormBuilder url(String url) {
            mUrl = url;
            return this;
        }

        public PostFormBuilder tag(Object tag) {
            mTag = tag;
            return this;
        }

        public PostFormBuilder addParams(String key, String value) {
            mParams.put(key, value);
            return this;
        }

        /**
         * Each call replaces the file set before, so at most one file is sent. The library keeps a
         * list and uploads every file added.
         */
        public PostFormBuilder addFile(String key, String fileName, File file) {
            mFileKey = key;
            mFileName = fileName;
            mFile = file;
            return this;
        }

        public PostFormBuilder build() {
            return this;
        }

        /** Posts url-encoded, or multipart/form-data when a file was added. */
        public void execute(final StringCallback callback) {
            RequestBody body;
            if (mFile == null) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> param : mParams.entrySet()) form.add(param.getKey(), param.getValue());
                body = form.build();
            } else {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> param : mParams.entrySet()) {
                    multipart.addFormDataPart(param.getKey(), param.getValue());
                }
                String type = URLConnection.guessContentTypeFromName(mFileName);
                multipart.addFormDataPart(mFileKey, mFileName,
                        RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), mFile));
                body = multipart.build();
            }
            final Request request = new Request.Builder().url(mUrl).tag(mTag).post(body).build();
            final Handler main = new Handler(Looper.getMainLooper());
            INSTANCE.mClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    // The id argument is always 0 here. In the library it is the id given while
                    // building the request.
                    main.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                        final long total = request.body().contentLength();
                        final String text = response.body().string();
                        main.post(() -> {
                            callback.inProgress(1f, total, 0);
                            callback.onResponse(text, 0);
                        });
                    } catch (IOException e) {
                        onFailure(call, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
