package com.quavivex.android.LYReader.activity.reader; public class Book implements java.io.Serializable {}
