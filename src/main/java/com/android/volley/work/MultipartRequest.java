/*
 * Builds a multipart/form-data POST from one file part and optional text parts, and returns the
 * answer as a string through StringRequest. The entity is built once in the constructor. getBody
 * writes all of it into memory each time it is asked, so the file is read at send time, not at
 * construction. Uploads use UploadRetryPolicy.
 */
package com.android.volley.work;

import com.android.volley.error.AuthFailureError;
import com.android.volley.request.StringRequest;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * POSTs one file and text params as multipart/form-data; delivers the answer as text.
 */
public class MultipartRequest extends StringRequest {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final HttpEntity mEntity;

    public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
            String fileField, File file, Map<String, String> params) {
        // Null params are passed here, so the base class holds no form params. The body comes only
        // from the entity.
        super(Method.POST, url, null, listener, errorListener);
        MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(UTF_8);
        builder.addPart(fileField, new FileBody(file));
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty text part instead of failing in StringBody.
                builder.addPart(entry.getKey(), new StringBody(entry.getValue() == null ? "" : entry.getValue(),
                        ContentType.create("text/plain", UTF_8)));
            }
        }
        mEntity = builder.build();
        setRetryPolicy(new UploadRetryPolicy());
    }

    @Override
    public String getBodyContentType() {
        // The builder produces the value multipart/form-data; boundary=..., and that boundary must
        // match the one written into the body.
        return mEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // The whole file is held in the byte array, so memory use grows with the file size.
            mEntity.writeTo(bos);
        } catch (IOException e) {
            // e.g. the file is gone
            throw new AuthFailureError("cannot read upload: " + e);
        }
        return bos.toByteArray();
    }
}
