package com.quavivex.android.LYReader.activity.reader.catalog; public class CatalogView {}
