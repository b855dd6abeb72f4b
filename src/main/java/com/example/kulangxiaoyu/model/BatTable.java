/*
 * A Gson-annotated holder of seven public String fields with one-letter names, each reachable
 * directly or through a matching getter and setter.
 */
package com.example.kulangxiaoyu.model;

import com.google.gson.annotations.Expose;

public class BatTable {
    @Expose
	public String B;
    @Expose
	public String D;
    @Expose
	public String F;
    @Expose
	public String I;
    @Expose
	public String R;
    @Expose
	public String S;
    @Expose
	public String T;
	public String getB() {
		return B;
	}
	public String getD() {
		return D;
	}
	public String getF() {
		return F;
	}
	public String getI() {
		return I;
	}
	public String getR() {
		return R;
	}
	public String getS() {
		return S;
	}
	public String getT() {
		return T;
	}
	public void setB(String b) {
		B = b;
	}
	public void setD(String d) {
		D = d;
	}
	public void setF(String f) {
		F = f;
	}
	public void setI(String i) {
		I = i;
	}
	public void setR(String r) {
		R = r;
	}
	public void setS(String s) {
		S = s;
	}
	public void setT(String t) {
		T = t;
	}
	@Override
	public String toString() {
		// Lists the fields as D, F, B, I, S, R, T, which is not the order they are declared in, so
		// any code reading this text must follow the printed order.
		return "BatTable [D=" + D + ", F=" + F + ", B=" + B
				+ ", I=" + I + ", S=" + S + ", R=" + R + ", T="
				+ T + "]";
	}
}
