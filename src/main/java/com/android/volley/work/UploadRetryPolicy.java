package com.android.volley.work;

/**
 * For uploads: a long time out and no retry, so a slow upload is not posted twice.
 */
public class UploadRetryPolicy extends DefaultRetryPolicy {

    public static final int UPLOAD_TIMEOUT_MS = 60 * 1000;

    public UploadRetryPolicy() {
        super(UPLOAD_TIMEOUT_MS, 0, 1f);
    }
}
