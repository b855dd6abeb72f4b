/*
 * A private String record for one training video: Title, Tmb, TrainID, Url, vedioID and
 * vedioValume, each behind a getter and setter.
 */
package com.example.kulangxiaoyu.model;

import com.google.gson.annotations.Expose;

public class TrainDetailVedio {
    @Expose
	private String Title;
    @Expose
	private String Tmb;
    @Expose
	private String TrainID;
    @Expose
	private String Url;
    /**
     * vedioID and vedioValume start lower-case while the other fields are capitalised, and under
     * Gson's default naming the JSON keys keep that case.
     */
    @Expose
	private String vedioID;
    @Expose
	private String vedioValume;
	
	public String getTitle() {
		return Title;
	}
	public String getTmb() {
		return Tmb;
	}
	public String getTrainID() {
		return TrainID;
	}
	public String getUrl() {
		return Url;
	}
	public String getVedioID() {
		return vedioID;
	}
	public String getVedioValume() {
		return vedioValume;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public void setTmb(String tmb) {
		Tmb = tmb;
	}
	public void setTrainID(String trainID) {
		TrainID = trainID;
	}
	public void setUrl(String url) {
		Url = url;
	}
	public void setVedioID(String vedioID) {
		this.vedioID = vedioID;
	}
	public void setVedioValume(String vedioValume) {
		this.vedioValume = vedioValume;
	}

}
