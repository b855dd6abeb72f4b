/*
 * Text-only form of one session's summary for the upload, so numbers such as the speed and the
 * scores must be turned into strings before they are assigned.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

/**
 * One session summary of the addSportTimes upload; every value is text.
 */
public class ChangCiUpLoadBean {
	@Expose
	public String BattingTimes;
	@Expose
	public String StartTime;
	@Expose
	public String Duration;
	@Expose
	public String MaxSpeed;
	@Expose
	public String ComplexScore;
	@Expose
	public String Explosive;
	@Expose
	public String Endurance;
	@Expose
	public String Reaction;
	@Expose
	public String Confrontation;
	@Expose
	public String Style;
}
