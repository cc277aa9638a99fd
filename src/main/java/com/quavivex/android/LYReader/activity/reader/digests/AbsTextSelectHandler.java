package com.quavivex.android.LYReader.activity.reader.digests; public abstract class AbsTextSelectHandler { public interface ITouchEventDispatcher {} public interface IViewInformer {} }
