package com.quavivex.android.LYReader.apply; public class AlipayResult {}
