/*
 * A string record describing one class: title, thumbnail, description, training method, main
 * points and video URL, plus ClassID and TrainID keys and its subject, type and target amount.
 * Every field is private and reached only through its getter and setter. Gson still reads and
 * writes private fields by reflection, and under default naming the capitalised field names are
 * the JSON keys.
 */
package com.example.kulangxiaoyu.model;

import com.google.gson.annotations.Expose;

public class ClassDetailTable {
    @Expose
	private String Title;
    @Expose
	private String Thumbnail;
    @Expose
	private String Describe;
    @Expose
	private String TrainMethod;
    @Expose
	private String MainPoints;
    @Expose
	private String VideoUrl;
    /**
     * ClassID also appears in TrainTable, UnTrainTable and BatTableTwo, and TrainID appears in
     * TrainDetailVedio, so rows of those records can be matched to this one on these keys.
     */
    @Expose
	private String ClassID;
    @Expose
	private String TrainID;
    @Expose
	private String Subject; // 课程科目
    @Expose
	private String Type; // 课程类型
    /**
     * The target count is stored as text, so compare it only after parsing, and guard against null
     * or non-numeric values.
     */
    @Expose
	private String Amount; // 目标数量
	public String getAmount() {
		return Amount;
	}
	public String getClassID() {
		return ClassID;
	}
	public String getDescribe() {
		return Describe;
	}
	public String getMainPoints() {
		return MainPoints;
	}
	public String getSubject() {
		return Subject;
	}
	public String getThumbnail() {
		return Thumbnail;
	}
	public String getTitle() {
		return Title;
	}
	public String getTrainID() {
		return TrainID;
	}
	public String getTrainMethod() {
		return TrainMethod;
	}
	public String getType() {
		return Type;
	}
	public String getVideoUrl() {
		return VideoUrl;
	}
	public void setAmount(String amount) {
		Amount = amount;
	}
	public void setClassID(String classID) {
		ClassID = classID;
	}
	public void setDescribe(String describe) {
		Describe = describe;
	}
	public void setMainPoints(String mainPoints) {
		MainPoints = mainPoints;
	}
	public void setSubject(String subject) {
		Subject = subject;
	}
	public void setThumbnail(String thumbnail) {
		Thumbnail = thumbnail;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public void setTrainID(String trainID) {
		TrainID = trainID;
	}
	public void setTrainMethod(String trainMethod) {
		TrainMethod = trainMethod;
	}
	public void setType(String type) {
		Type = type;
	}
	public void setVideoUrl(String videoUrl) {
		VideoUrl = videoUrl;
	}
	
	
}
