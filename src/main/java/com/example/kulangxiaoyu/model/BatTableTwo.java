/*
 * Carries the same seven one-letter String fields as BatTable plus HistoryID, PlanID, TypeID and
 * ClassID. All are public and @Expose-marked, and under Gson's default naming each field name,
 * with its case, is its JSON key. Unlike BatTable it has no toString, so printing it shows only
 * the default object text.
 */
package com.example.kulangxiaoyu.model;

import com.google.gson.annotations.Expose;

/**
 * 挥拍数据表 前N拍
 */
public class BatTableTwo {
	/**
	 * The four ID fields are the ones BatTable lacks; the seven after them match BatTable name for
	 * name, so values can be copied across setter by setter.
	 */
	@Expose
	public String HistoryID;
	@Expose
	public String PlanID;
	@Expose
	public String TypeID;
	@Expose
	public String ClassID;
	@Expose
	public String D;
	@Expose
	public String F;
	@Expose
	public String B;
	@Expose
	public String I;
	@Expose
	public String S;
	@Expose
	public String R;
	@Expose
	public String T;

	public String getB() {
		return B;
	}

	public String getClassID() {
		return ClassID;
	}

	public String getD() {
		return D;
	}

	public String getF() {
		return F;
	}

	public String getHistoryID() {
		return HistoryID;
	}

	public String getI() {
		return I;
	}

	public String getPlanID() {
		return PlanID;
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

	public String getTypeID() {
		return TypeID;
	}

	public void setB(String b) {
		B = b;
	}

	public void setClassID(String classID) {
		ClassID = classID;
	}

	public void setD(String d) {
		D = d;
	}

	public void setF(String f) {
		F = f;
	}

	public void setHistoryID(String historyID) {
		HistoryID = historyID;
	}

	public void setI(String i) {
		I = i;
	}

	public void setPlanID(String planID) {
		PlanID = planID;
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

	public void setTypeID(String typeID) {
		TypeID = typeID;
	}

}
