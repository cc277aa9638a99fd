package com.quavivex.android.LYReader.util; public class Md5Util {}
