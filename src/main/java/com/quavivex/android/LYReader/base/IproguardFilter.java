package com.quavivex.android.LYReader.base;

/**
 * 主要用于声明在混淆代码的时候，不需要混淆的类
 */
public interface IproguardFilter {

}
