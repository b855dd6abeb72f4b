package com.example.kulangxiaoyu.beans;

/**
 * One action of an ActionSettingBean entry's List. No field of it is read yet.
 */
public class ActionDataBean {
}
