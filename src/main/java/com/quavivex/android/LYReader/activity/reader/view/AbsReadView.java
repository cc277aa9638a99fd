package com.quavivex.android.LYReader.activity.reader.view; public abstract class AbsReadView extends android.view.View { public AbsReadView(android.content.Context c){super(c);} }
