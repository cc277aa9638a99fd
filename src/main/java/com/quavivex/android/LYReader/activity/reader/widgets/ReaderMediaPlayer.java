package com.quavivex.android.LYReader.activity.reader.widgets; public class ReaderMediaPlayer {}
