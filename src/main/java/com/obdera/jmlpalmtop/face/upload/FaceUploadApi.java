package com.obdera.jmlpalmtop.face.upload;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.obdera.lib.http.HttpClientManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the face photo to the file server. Blocking: call it off the main thread.
 */
public class FaceUploadApi {

    private static final OkHttpClient client = HttpClientManager.getInstance().getClient().newBuilder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Posts the fields and the file (form field "file") as multipart/form-data and returns the
     * server's answer, the address of the stored photo.
     *
     * @throws IOException when the server cannot be reached or does not answer 2xx
     */
    public static String upload(String url, Map<String, String> params, File file) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                body.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        body.addFormDataPart("file", file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));
        Request request = new Request.Builder().url(url).post(body.build()).build();
        Response response = client.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("upload failed: HTTP " + response.code());
            }
            return response.body() == null ? "" : response.body().string().trim();
        } finally {
            response.close();
        }
    }
}
