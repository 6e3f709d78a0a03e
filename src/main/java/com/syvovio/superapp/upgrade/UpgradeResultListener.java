package com.syvovio.superapp.upgrade;

public interface UpgradeResultListener {

    /**
     * 获取升级信息成功
     *
     * @param info 返回升级信息
     */
    void onResult(UpdateInfo info);

    /**
     * 获取升级信息失败
     */
    void onResultFailed();

}
