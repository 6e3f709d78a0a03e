package com.syvovio.superapp.ippoperation;

public enum AcRunMode {
    Dehumidify,  // 除湿模式
    Hot,         // 制热模式
    Cold,        // 制冷模式
    WindBlowing, // 送风模式
    UnKown,
    Automatic,   //自动模式
    /**
     * NULL marks a mode that has not been received, kept apart from UnKown.
     */
    NULL         // 未获取到模式
}
