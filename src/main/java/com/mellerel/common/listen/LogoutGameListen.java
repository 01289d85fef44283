/*
 * Single-method callback handed to DoHandle.logout_game.
 */
package com.mellerel.common.listen;

/**
 * 退出游戏确认：在退出弹窗里点击退出时调用，之后进程会被结束，需要保存的数据要在这里同步保存
 */
public interface LogoutGameListen {

    void confirm();
}
