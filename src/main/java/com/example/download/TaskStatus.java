package com.example.download;

public enum TaskStatus {
    // 没有下载记录
    UNKNOWN,
    // 有下载记录，未在下载
    IDLE,
    // 正在下载
    RUNNING
}
