package com.quavivex.android.LYReader.activity.reader; public class ReaderMenuPopWin extends android.widget.PopupWindow { public interface IActionCallback {} }
