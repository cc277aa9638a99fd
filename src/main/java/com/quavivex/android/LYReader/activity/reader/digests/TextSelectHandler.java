package com.quavivex.android.LYReader.activity.reader.digests; public class TextSelectHandler extends AbsTextSelectHandler {}
