package com.alnofen.massage.activity;

/**
 * 训练介绍页面：打开商城首页传入的 url（extra unifyId 为训练的编号）。
 */
public class TrainActivity extends WebActivity {
}
