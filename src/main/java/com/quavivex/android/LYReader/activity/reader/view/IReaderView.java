package com.quavivex.android.LYReader.activity.reader.view; public interface IReaderView { interface IReadCallback {} }
