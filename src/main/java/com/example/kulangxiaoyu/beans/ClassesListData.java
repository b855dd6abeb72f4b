/*
 * Gson bean for one class entry of a training list. It holds the title, description, video URL,
 * the ids, amounts, finished state, class date and week, all as strings with plain getters and
 * setters. Field names must match the JSON keys exactly, capitals included, since none are
 * renamed.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

public class ClassesListData {

	@Expose
	private String Title;
	@Expose
	private String Describe;
	@Expose
	private String VideoUrl;
	@Expose
	private String Amount;
	@Expose
	private String TrainID;
	@Expose
	private String ClassID;
	@Expose
	private String TypeID;
	/**
	 * Finished and FinishedAmount are strings, so callers compare or parse them themselves.
	 */
	@Expose
	private String Finished;
	@Expose
	private String FinishedAmount;
	/**
	 * Spelled vedioValume, so the JSON key must use this same spelling to be filled.
	 */
	@Expose
	private String vedioValume;
	@Expose
	private String week;
	public String getVedioValume() {
		return vedioValume;
	}

	public void setVedioValume(String vedioValume) {
		this.vedioValume = vedioValume;
	}

	public String getTitle() {
		return Title;
	}

	public String getDescribe() {
		return Describe;
	}

	public String getVideoUrl() {
		return VideoUrl;
	}

	public String getAmount() {
		return Amount;
	}

	public String getTrainID() {
		return TrainID;
	}

	public String getClassID() {
		return ClassID;
	}

	public String getTypeID() {
		return TypeID;
	}

	public String getFinished() {
		return Finished;
	}

	public String getFinishedAmount() {
		return FinishedAmount;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setDescribe(String describe) {
		Describe = describe;
	}

	public void setVideoUrl(String videoUrl) {
		VideoUrl = videoUrl;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public void setTrainID(String trainID) {
		TrainID = trainID;
	}

	public void setClassID(String classID) {
		ClassID = classID;
	}

	public void setTypeID(String typeID) {
		TypeID = typeID;
	}

	public void setFinished(String finished) {
		Finished = finished;
	}

	public void setFinishedAmount(String finishedAmount) {
		FinishedAmount = finishedAmount;
	}

	/**
	 * ClassDate sits below the setters but is exposed and parsed like the other fields.
	 */
	@Expose
	private String ClassDate;
	public String getClassDate() {
		return ClassDate;
	}

	public void setClassDate(String classDate) {
		ClassDate = classDate;
	}

	/**
	 * Debug text only; ClassDate and week are not included.
	 */
	@Override
	public String toString() {
		return "ClassesListData [Title=" + Title + ", Describe=" + Describe
				+ ", VideoUrl=" + VideoUrl + ", Amount=" + Amount
				+ ", TrainID=" + TrainID + ", ClassID=" + ClassID + ", TypeID="
				+ TypeID + ", Finished=" + Finished + ", FinishedAmount="
				+ FinishedAmount + ", vedioValume=" + vedioValume + "]";
	}
	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}
	
}
