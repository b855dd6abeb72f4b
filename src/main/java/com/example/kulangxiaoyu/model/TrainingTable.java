/*
 * A plain record keyed by PlanID, holding Times, Duration, ClassDate and Finished as private
 * Strings behind getters and setters; unlike most records in this package, it carries no @Expose
 * marks.
 */
package com.example.kulangxiaoyu.model;

public class TrainingTable {
	private String PlanID; 
	private String Times;
	private String Duration; 
	private String ClassDate; 
	private String Finished; 
	
	public String getClassDate() {
		return ClassDate;
	}
	public String getDuration() {
		return Duration;
	}
	public String getFinished() {
		return Finished;
	}
	public String getPlanID() {
		return PlanID;
	}
	public String getTimes() {
		return Times;
	}
	public void setClassDate(String classDate) {
		ClassDate = classDate;
	}
	public void setDuration(String duration) {
		Duration = duration;
	}
	public void setFinished(String finished) {
		Finished = finished;
	}
	public void setPlanID(String planID) {
		PlanID = planID;
	}
	public void setTimes(String times) {
		Times = times;
	}
	
}
