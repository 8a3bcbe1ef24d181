package com.alnofen.massage.activity;

/**
 * 直播间/回放页面：全屏网页打开传入的 url（带 token 与昵称）。
 */
public class Act_NowWebVideo extends WebActivity {
}
