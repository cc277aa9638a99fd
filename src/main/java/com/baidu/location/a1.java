/*
 * Declares int constants and two strings for use inside this package. As interface fields they are
 * implicitly public, static and final, and any class implementing the interface can use them
 * without qualification. The numeric values carry no meaning within this code.
 */
package com.baidu.location;

import android.os.Environment;

interface a1 {
  static final int A = 62;
  
  static final int B = 91;
  
  static final int C = 71;
  
  static final int D = 41;
  
  static final int E = 81;
  
  static final int F = 56;
  
  static final int G = 54;
  
  static final int H = 301;
  
  static final int I = 55;
  
  static final int J = 51;
  
  static final int K = 53;
  
  static final int L = 13;
  
  static final int M = 12000;
  
  static final int N = 22;
  
  static final int O = 65;
  
  static final int Q = 207;
  
  static final int R = 21;
  
  /**
   * Holds the same value, 1, as void_.
   */
  static final int S = 1;
  
  static final int T = 61;
  
  static final int U = 64;
  
  static final int V = 5120;
  
  static final int W = 205;
  
  static final int X = 11;
  
  static final int byte_ = 203;
  
  static final int b = 43;
  
  static final int c = 26;
  
  static final int case_ = 25;
  
  static final int char_ = 2;
  
  static final int d_3 = 12;
  
  static final int e_3 = 14;
  
  static final int else_ = 111;
  
  static final int f_3 = 202;
  
  static final int g_3 = 24;
  
  static final int goto_ = 208;
  
  static final int h_2 = 204;
  
  static final int i = 209;
  
  static final int j_2 = 0;
  
  static final int k_2 = 42;
  
  static final int l_2 = 52;
  
  static final int m = 110;
  
  static final int long_ = 92;
  
  static final int n_2 = 31;
  
  static final int p_2 = 206;
  
  static final int q_2 = 3;
  
  static final int r_2 = 101;
  
  static final int s_2 = 57;
  
  static final int t_2 = 28;
  
  static final int u_2 = 23;
  
  static final int v_2 = 27;
  
  static final int void_ = 1;
  
  static final int w = 15;
  
  static final int x_2 = 4;
  
  static final int y_2 = 63;
  
  static final int z_2 = 201;
  
  static final String o = "baidu_location_service";
  
  /**
   * Computed once, when the interface is first initialized. It appends a fixed subpath to the
   * external storage path returned at that moment, so a later change of storage path is not
   * reflected.
   */
  static final String P = Environment.getExternalStorageDirectory().getPath() + "/baidu/tempdata";
}
