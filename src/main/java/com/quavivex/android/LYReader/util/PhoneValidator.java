package com.quavivex.android.LYReader.util; public class PhoneValidator {}
