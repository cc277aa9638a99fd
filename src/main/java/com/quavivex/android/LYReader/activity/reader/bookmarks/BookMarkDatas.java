package com.quavivex.android.LYReader.activity.reader.bookmarks; public class BookMarkDatas {}
