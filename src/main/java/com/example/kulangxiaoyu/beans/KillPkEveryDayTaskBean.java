/*
 * Gson target for the task reply. Every field is private and read through a getter, except ret,
 * which has none. errDesc nests the user's PK figures and a TaskDataBean for today's task, all as
 * text, so counts such as wins and remaining tries must be parsed before any arithmetic.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

/**
 * Reply of SmashRankController/getTask: the PK state of the user and today's task. Every value
 * is text.
 */
public class KillPkEveryDayTaskBean {
	@Expose
	private String ret;
	@Expose
	private ErrDescBean errDesc;

	public ErrDescBean getErrDesc() {
		return errDesc;
	}

	public static class ErrDescBean {
		@Expose
		private String Score;//汗水值
		@Expose
		private String Level;//等级
		@Expose
		private String Times;//胜利次数
		@Expose
		private String LevelUpTotalTimes;//升级所需次数
		@Expose
		private String DateSmashTimes;//今日剩余PK次数
		@Expose
		private TaskDataBean TaskData;

		public String getScore() {
			return Score;
		}

		public String getLevel() {
			return Level;
		}

		public String getTimes() {
			return Times;
		}

		public String getLevelUpTotalTimes() {
			return LevelUpTotalTimes;
		}

		public String getDateSmashTimes() {
			return DateSmashTimes;
		}

		public TaskDataBean getTaskData() {
			return TaskData;
		}

		public static class TaskDataBean {
			@Expose
			private String Task;//任务
			@Expose
			private String Value;//任务值
			/**
			 * The state is text, so it is checked by comparing with "0", "1" or "2" rather than as
			 * a number.
			 */
			@Expose
			private String State;//0未完成 1可领取 2已领取
			@Expose
			private String TaskScore;//任务奖励

			public String getTask() {
				return Task;
			}

			public String getValue() {
				return Value;
			}

			public String getState() {
				return State;
			}

			public String getTaskScore() {
				return TaskScore;
			}
		}
	}
}
