/*
 * Groups the card state values with the callbacks a game board uses to report a cleared round and
 * a result panel uses to ask for a replay.
 */
package com.lz.localgamenxswxl.activity.Games.Com;

public class GameInterface {
    public enum GridStatus {
        Normal, Right, Wrong, Tips, Selected,//选中
        Standby,//选中后待定
        Disabled
    }

    public interface IGameInterfaceDelegate {
        void passLevel(int spendTime);//通关
    }

    public interface ISetGameInterfaceDelegate {
        void passLevel(long spendTime, long bestCj, long avgCj, long times, int hardNum);//通关
    }

    public interface IGameFinishInterfaceDelegate {
        void tryagain();//再次尝试
    }
}
