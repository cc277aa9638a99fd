package com.quavivex.android.LYReader.activity.reader.view; public class ReaderViewFactory {}
