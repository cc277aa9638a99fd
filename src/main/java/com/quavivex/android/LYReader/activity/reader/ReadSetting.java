package com.quavivex.android.LYReader.activity.reader; public class ReadSetting {}
