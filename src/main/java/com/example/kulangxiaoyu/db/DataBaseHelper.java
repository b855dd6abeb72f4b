/*
 * Builds the app's local SQLite schema by turning each model class into a CREATE TABLE statement
 * through reflection, queuing the statements in a list and then executing each one. onCreate
 * creates the twelve tables on a fresh database. For old versions 1 to 3, onUpgrade drops all
 * twelve and rebuilds them through the same path, discarding stored rows. createTable only queues
 * SQL, so it must run before the loop that executes the list.
 */
package com.example.kulangxiaoyu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.kulangxiaoyu.beans.ClassesListData;
import com.example.kulangxiaoyu.model.BatTableTwo;
import com.example.kulangxiaoyu.model.ClassDetailTable;
import com.example.kulangxiaoyu.model.DetialTable;
import com.example.kulangxiaoyu.model.DeviceConnectNoteTable;
import com.example.kulangxiaoyu.model.FailUpDateActionAndTrainTable;
import com.example.kulangxiaoyu.model.MainTable;
import com.example.kulangxiaoyu.model.TrainDetailVedio;
import com.example.kulangxiaoyu.model.TrainTable;
import com.example.kulangxiaoyu.model.TrainingDetailTable;
import com.example.kulangxiaoyu.model.TrainingTable;
import com.example.kulangxiaoyu.model.UnTrainTable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;

public class DataBaseHelper extends SQLiteOpenHelper {

	
	private Context context ;
	
	/**
	 * Statements are never removed, so each stays queued for the helper's lifetime and any later
	 * execution loop on this instance runs it again.
	 */
	private List<String> CREATETABLE = new ArrayList<String>();
	
	public DataBaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
		
	}
	
	
	
	/**
	 * The drop statements use each class's simple name, matching what createTable generates, so a
	 * new model needs a line here and in onCreate.
	 */
	private void myUpGrage(SQLiteDatabase db)
	{
		db.execSQL("drop table if exists MainTable");
		db.execSQL("drop table if exists DetialTable");
		db.execSQL("drop table if exists BatTableTwo");
		db.execSQL("drop table if exists TrainTable");
		db.execSQL("drop table if exists UnTrainTable");
		db.execSQL("drop table if exists FailUpDateActionAndTrainTable");
		db.execSQL("drop table if exists TrainingTable");
		db.execSQL("drop table if exists TrainingDetailTable");
		db.execSQL("drop table if exists ClassesListData");
		db.execSQL("drop table if exists TrainDetailVedio");
		db.execSQL("drop table if exists ClassDetailTable");
		db.execSQL("drop table if exists DeviceConnectNoteTable");
		
		createTable(MainTable.class); //创建maintable表 
		createTable(DetialTable.class); //创建detiatable表
		createTable(BatTableTwo.class); //创建battableTwo表
		createTable(TrainTable.class); //用户训练概况
		createTable(UnTrainTable.class); //用户未上传的训练概况
		createTable(FailUpDateActionAndTrainTable.class);//失败的动作记录表
		createTable(TrainingTable.class);
		createTable(TrainingDetailTable.class);
		createTable(ClassesListData.class);    //课程列表
		createTable(TrainDetailVedio.class);  // 视频列表
		createTable(ClassDetailTable.class);
		createTable(DeviceConnectNoteTable.class);
		for (int i = 0; i < CREATETABLE.size(); i++) {
			String string = CREATETABLE.get(i);
			db.execSQL(string);
		}	
	}
	
	
	// 根据类的字段生成建表语句，每个非合成字段对应一个 text 列
	public void createTable(Class<? extends Object> clazz)
	{
		
		// getDeclaredFields returns the fields the class itself declares, private and static ones
		// included, but none inherited from a superclass.
		Field[] t = clazz.getDeclaredFields();
		// Every table starts with an autoincrement id and a userid column; a model field named id
		// or userid would repeat a column and make execSQL throw.
		String sql = "CREATE TABLE "+clazz.getSimpleName()+"( id integer primary key autoincrement,userid text";
		Logger.log("插入",clazz.getSimpleName()+"===");
		for (int i = 0; i < t.length; i++) {
			// Synthetic fields, such as an inner class's reference to its outer instance, are
			// skipped. Example: fields name and score give CREATE TABLE X( id integer primary key
			// autoincrement,userid text,name text,score text). Every column is text whatever the
			// Java type.
			if(!t[i].isSynthetic())
			{
					sql +=  ","+t[i].getName()+" text";
				}
			}
		
		sql += ")";
		CREATETABLE.add(sql);
	
		
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(MainTable.class); //创建maintable表 
		createTable(DetialTable.class); //创建detiatable表
		createTable(BatTableTwo.class); //创建battableTwo表
		
		createTable(TrainTable.class); //用户训练概况
		createTable(UnTrainTable.class); //用户未上传的训练概况
		createTable(FailUpDateActionAndTrainTable.class);//失败的动作记录表
		createTable(TrainingTable.class);
		createTable(TrainingDetailTable.class);
		createTable(ClassesListData.class);    //课程列表
		createTable(TrainDetailVedio.class);  // 视频列表
		createTable(ClassDetailTable.class);
		createTable(DeviceConnectNoteTable.class);
		
		for (int i = 0; i < CREATETABLE.size(); i++) {
			String string = CREATETABLE.get(i);
			db.execSQL(string);
		}
	
	
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Versions 1, 2 and 3 take the same drop-and-rebuild path; any other old version leaves
		// the schema untouched, and newVersion is not read.
		switch (oldVersion) {
		case 1:
			myUpGrage( db);

			break;
		case 2:
			myUpGrage(db);
			break;
		case 3:
			myUpGrage(db);
			break;

		default:
			break;
		}
		
	}

}
