package com.quavivex.android.LYReader.model;

public class BookDigest {
}
